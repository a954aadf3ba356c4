/*
 * Keeps no state; constructing it is the whole action, and RegisterPopWindow does so when the
 * agreement text is tapped.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;

/**
 * The user service agreement: FLSdkActivity's frmtype 2 screen (UserAgreement).
 */
public class ProtocalPopWindow {
    public ProtocalPopWindow(Context context) {
        ShowToolBarWebActivity.getInstance(context).showActivity(2, "", null, null);
    }
}
