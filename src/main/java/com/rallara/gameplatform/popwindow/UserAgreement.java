/*
 * Builds the agreement screen in code: a full-width close button above a WebView that fills the
 * rest and loads the fixed protocol address. Only that button ends the screen and runs the dismiss
 * listener that ShowToolBarWebActivity kept.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fl.gamehelper.protocol.UrlDef;

/**
 * FLSdkActivity's frmtype 2 screen: the agreement page and a close button (back is swallowed).
 */
public class UserAgreement {
    public void onCreate(final Activity activity, Intent intent) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                // The activity itself is passed as the context here, so the singleton keeps it
                // until another getInstance call replaces it.
                ShowToolBarWebActivity.getInstance(activity).onActivityClosed();
            }
        });
        layout.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        WebView webView = new WebView(activity);
        // Links open inside this screen
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlDef.RALLARA_PROTOCOL_URL);
        // A height of 0 with weight 1 gives the WebView all the space below the button.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
    }
}
