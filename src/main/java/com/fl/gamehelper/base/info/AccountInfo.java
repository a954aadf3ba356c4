/*
 * Reads the uuid, sign and timestamp that AccountResponse.savePropertiesInfo writes into the SDK's
 * shared preferences; each is empty until a login reply is saved.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.fl.gamehelper.ui.util.PreferenceUtil;

/**
 * The signed login of the stored account, handed to the game on login.
 */
public class AccountInfo {
    /**
     * Fetched once, but each getter reads the current value, so later saves are seen.
     */
    private final SharedPreferences preferences;

    public AccountInfo(Context context) {
        preferences = PreferenceUtil.getPreferences(context);
    }

    public String getUuid() {
        return preferences.getString("uuid", "");
    }

    public String getSign() {
        return preferences.getString("sign", "");
    }

    public String getTimestamp() {
        return preferences.getString("timestamp", "");
    }
}
