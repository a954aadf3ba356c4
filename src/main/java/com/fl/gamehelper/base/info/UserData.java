/*
 * Gives the stored account's properties through PreferenceUtil.getPropertiesInfo, which builds a
 * fresh PropertiesInfo on every call.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;

import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;

public class UserData {
    public static PropertiesInfo getPropertiesInfo(Context context) {
        return PreferenceUtil.getPropertiesInfo(context);
    }
}
