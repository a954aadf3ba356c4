/*
 * Shows short toasts through a wrapper that getToast builds anew on each call; show uses the
 * platform's default placement, and showAtTop pins the toast to the top centre.
 */
package com.fl.gamehelper.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short tips for the user, at the bottom (show) or at the top (showAtTop) of the screen.
 */
public class TipToast {
    private final Context mContext;

    private TipToast(Context context) {
        mContext = context;
    }

    public static TipToast getToast(Context context) {
        return new TipToast(context);
    }

    public void show(String tips) {
        Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
    }

    public void showAtTop(String tips) {
        Toast toast = Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
        // Zero offsets place the toast flush with the top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
