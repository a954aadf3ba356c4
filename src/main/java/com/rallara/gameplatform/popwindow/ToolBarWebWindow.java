/*
 * Builds the toolbar screen when FLSdkActivity creates it, and tells ShowToolBarWebActivity when
 * that screen finishes so the caller's dismiss listener runs. The page address is the toolbar
 * content URL with act, uuid, username and game id added as a query string.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.ui.util.PreferenceUtil;

/**
 * The toolbar's page (FLSdkActivity frmtype 3): "关闭" over a WebView on the toolbar content page
 * for the "act" extra and the stored account. Leaving it calls the listener that
 * ShowToolBarWebActivity keeps, which brings the toolbar back.
 */
public class ToolBarWebWindow {
    /**
     * Kept from onCreate because onPause receives only the finishing flag.
     */
    private Activity activity;

    public void onCreate(final Activity activity, Intent intent) {
        this.activity = activity;
        // Uri.encode escapes characters such as & or spaces in uuid, username and game id, so each
        // stays a single query value; act is appended as it came in the Intent.
        String url = UrlDef.RALLARA_TOOLBAR_CONTENT_URL + "?act=" + intent.getStringExtra("act")
                + "&uuid=" + Uri.encode(new AccountInfo(activity).getUuid())
                + "&username=" + Uri.encode(PreferenceUtil.getPropertiesInfo(activity).username)
                + "&gameid=" + Uri.encode(new GameInfo(activity).getGameId());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        layout.addView(close);
        WebView webView = new WebView(activity);
        // A height of 0 with weight 1 gives the WebView all the space below the close button.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
        webView.loadUrl(url);
    }

    public void onPause(boolean isFinishing) {
        if (isFinishing) {
            // The application context is passed because getInstance keeps it in the singleton
            // after this activity is gone.
            ShowToolBarWebActivity.getInstance(activity.getApplicationContext()).onActivityClosed();
        }
    }
}
