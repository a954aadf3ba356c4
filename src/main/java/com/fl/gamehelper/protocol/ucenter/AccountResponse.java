/*
 * Shared by the login, register and bind replies. parse copies the account fields into mAccount,
 * and the caller then chooses what to persist with savePropertiesInfo and saveNickName.
 */
package com.fl.gamehelper.protocol.ucenter;

import android.content.SharedPreferences;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * A reply that carries the account the user is now logged in as.
 */
public class AccountResponse extends ProtocolResponse {
    /**
     * Each key is read from the reply and written to preferences under the same name, which is
     * what AccountInfo and PropertiesInfo read back.
     */
    private static final String[] ACCOUNT_FIELDS = {"username", "uuid", "sign", "timestamp",
            "accountType", "mobileBound", "emailBound"};
    private final JSONObject mAccount = new JSONObject();

    public AccountResponse(DataCollection dataCollection) {
        super(dataCollection);
    }

    @Override
    public void parse(JSONObject json) {
        try {
            for (String field : ACCOUNT_FIELDS) {
                // Missing fields become empty strings, so saving after a partial reply overwrites
                // stored values with empty ones.
                mAccount.put(field, json.optString(field, ""));
            }
            // nickName is kept apart from the account fields; only saveNickName saves it.
            mAccount.put("nickName", json.optString("nickName", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Call this after parse; before it, every stored field would be written as empty.
     */
    public void savePropertiesInfo() {
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(getContext()).edit();
        for (String field : ACCOUNT_FIELDS) {
            editor.putString(field, mAccount.optString(field));
        }
        editor.commit();
    }

    public void saveNickName() {
        PreferenceUtil.getPreferences(getContext()).edit().putString("nickName", mAccount.optString("nickName")).commit();
    }
}
