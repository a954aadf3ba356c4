/*
 * Gives pop-up windows the platform's stock dialog animation style.
 */
package com.rallara.gameplatform.popwindow;

public class SimpleAnimation {
    public static int getPopWindowAnimationStyle() {
        return android.R.style.Animation_Dialog;
    }
}
