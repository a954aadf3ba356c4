package com.fl.gamehelper.base.info.base;

import android.content.Context;
import android.provider.Settings;

public class PhoneInfo {
    // The SDK level as two digits, e.g. "19"
    public static String getSdkStr(String sdk) {
        return sdk.length() < 2 ? "0" + sdk : sdk;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
