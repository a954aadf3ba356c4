/*
 * Opens the one private preferences file that every SDK class reads and writes, so the uid, the
 * account fields and the pwd_ entries all share it.
 */
package com.fl.gamehelper.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fl.gamehelper.base.info.base.PropertiesInfo;

/**
 * The SDK's local store: the activated uid, the logged-in account and the saved passwords.
 */
public class PreferenceUtil {
    private static final String PREFERENCES_NAME = "fl_gamehelper";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // The stored account; its fields are empty while none is stored
    public static PropertiesInfo getPropertiesInfo(Context context) {
        // Builds a new snapshot on each call, so it reflects the latest commit.
        return new PropertiesInfo(context);
    }

    public static void savePwd(Context context, String username, String password) {
        // Each username gets its own key, so saving for one never touches another; a null username
        // gives the key "pwd_null".
        getPreferences(context).edit().putString("pwd_" + username, password).commit();
    }

    // The password savePwd stored for username, or defaultPwd when none is stored
    public static String getPwd(Context context, String username, String defaultPwd) {
        return getPreferences(context).getString("pwd_" + username, defaultPwd);
    }
}
