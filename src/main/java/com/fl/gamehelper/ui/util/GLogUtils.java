/*
 * Writes a debug-level message through android.util.Log under the given tag.
 */
package com.fl.gamehelper.ui.util;

import android.util.Log;

public class GLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
