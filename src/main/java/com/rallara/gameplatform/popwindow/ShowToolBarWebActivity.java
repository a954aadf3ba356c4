/*
 * Keeps one process-wide launcher that starts FLSdkActivity with the frmtype and act extras and
 * holds the caller's dismiss listener until the launched screen calls onActivityClosed.
 * getInstance must come before showActivity, because it sets the context that the Intent is built
 * from and started with.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.fl.gamehelper.base.info.GameInfo;

/**
 * Opens FLSdkActivity on one of its web screens (2 user agreement, 3 toolbar web window) and
 * calls the caller's dismiss listener when that screen closes. One instance per process.
 */
public class ShowToolBarWebActivity {
    private static ShowToolBarWebActivity instance = null;
    private Context mContext;
    private PopupWindow.OnDismissListener mDismissListener = null;

    public static synchronized ShowToolBarWebActivity getInstance(Context context) {
        if (instance == null) {
            instance = new ShowToolBarWebActivity();
        }
        // Each call replaces the kept context, so the next Intent uses whichever context asked
        // last.
        instance.mContext = context;
        return instance;
    }

    public void showActivity(int frmtype, String act, GameInfo gameInfo, PopupWindow.OnDismissListener listener) {
        // A second showActivity before the screen closes overwrites the earlier listener, and the
        // earlier one is then never called.
        mDismissListener = listener;
        Intent intent = new Intent(mContext, FLSdkActivity.class);
        intent.putExtra("frmtype", frmtype);
        intent.putExtra("act", act);
        // A context that is not an Activity, such as the application context, can only start an
        // activity with FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    // Called by the screen when it closes: runs the kept listener once
    public void onActivityClosed() {
        // The field is cleared before the call, so a repeated close is a no-op and the listener
        // runs at most once per showActivity.
        PopupWindow.OnDismissListener listener = mDismissListener;
        mDismissListener = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
