/*
 * Supplies device facts for requests: a padded SDK level, and a device id that stays the same
 * across calls.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;
import android.provider.Settings;

import com.fl.gamehelper.ui.util.PreferenceUtil;

import java.util.UUID;

public class PhoneInfo {
    // The SDK level as two digits, e.g. "19"
    public static String getSdkStr(String sdk) {
        // Pads only one-character input: "9" becomes "09" and "19" stays as it is; an empty string
        // gives "0".
        return sdk.length() < 2 ? "0" + sdk : sdk;
    }

    // The device's ANDROID_ID, or an id made once and kept where the device has none
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            // The random UUID is only the default; once it is stored, later calls read the same id
            // back.
            id = PreferenceUtil.getPreferences(context).getString("deviceId", UUID.randomUUID().toString());
            PreferenceUtil.getPreferences(context).edit().putString("deviceId", id).commit();
        }
        return id;
    }
}
