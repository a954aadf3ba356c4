/*
 * Stores and reads the activation uid under the key "uid" in the SDK preferences;
 * ActiveUserResponse writes it and ProtocolRequest sends it.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;

import com.fl.gamehelper.ui.util.PreferenceUtil;

/**
 * The uid the platform gave this device when it was activated; empty until then.
 */
public class ServiceInfo {
    public static String getUid(Context context) {
        return PreferenceUtil.getPreferences(context).getString("uid", "");
    }

    public static void setUid(Context context, String uid) {
        // commit writes synchronously, so the next request already carries the new uid.
        PreferenceUtil.getPreferences(context).edit().putString("uid", uid).commit();
    }
}
