/*
 * Snapshots the account fields from the SDK's shared preferences at construction; later changes to
 * the store don't update an instance that already exists.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.fl.gamehelper.ui.util.PreferenceUtil;

/**
 * The logged-in account as last stored by a login, register or bind reply.
 */
public class PropertiesInfo {
    public String username;
    // "0" registered, "1" guest, "2" third-party
    public String accountType;
    /**
     * mobileBound and emailBound hold the strings as the reply gave them; every field is empty
     * when nothing is stored.
     */
    public String mobileBound;
    public String emailBound;

    public PropertiesInfo(Context context) {
        SharedPreferences preferences = PreferenceUtil.getPreferences(context);
        username = preferences.getString("username", "");
        accountType = preferences.getString("accountType", "");
        mobileBound = preferences.getString("mobileBound", "");
        emailBound = preferences.getString("emailBound", "");
    }
}
