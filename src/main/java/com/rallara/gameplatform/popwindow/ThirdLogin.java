/*
 * Shows the sign-in page as a bare WebView and turns the screen's final pause into a login cancel
 * for whatever loginListener holds.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rallara.gameplatform.listener.FLOnLoginListener;

/**
 * The third-party sign-in screen (FLSdkActivity frmtype 0): a WebView on the page the "url"
 * extra names. Leaving it reports OnLoginCancel.
 */
public class ThirdLogin {
    /**
     * onPause calls this without a null check, so it must be set before the screen finishes.
     */
    public static FLOnLoginListener loginListener;

    public void onCreate(Activity activity, Intent intent) {
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        webView.loadUrl(intent.getStringExtra("url"));
    }

    /**
     * A pause that is not finishing, such as another activity coming in front, reports nothing.
     */
    public void onPause(boolean isFinishing) {
        if (isFinishing) {
            loginListener.OnLoginCancel();
        }
    }
}
