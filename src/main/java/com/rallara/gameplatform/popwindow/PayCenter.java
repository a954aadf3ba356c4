/*
 * Builds a plain column screen inside the given activity from the order extras in its intent, and
 * lets the user start one payment request or close. pay sends a PayRequest through NetDataEngine.
 * Every outcome, and the close button too, goes through report, which calls the static payListener
 * at most once and then finishes the activity. payListener must be set before any outcome arrives.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.pay.PayRequest;
import com.fl.gamehelper.protocol.pay.PayResponse;
import com.fl.gamehelper.ui.widget.TipToast;
import com.rallara.gameplatform.listener.FLOnPayListener;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * The pay screen (FLSdkActivity frmtype 1): the order, "支付" and "关闭". Reports
 * OnPayComplete once: 0 paid, 2 unpaid or failed, 1 closed; then finishes the activity.
 */
public class PayCenter {
    public static FLOnPayListener payListener;
    private Activity activity;
    private boolean reported = false;

    public void onCreate(Activity activity, Intent intent) {
        this.activity = activity;
        final String gameName = intent.getStringExtra("gameName");
        // A missing price reads as 0 and is shown as "价格: 0".
        final int price = intent.getIntExtra("price", 0);
        final String cporderid = intent.getStringExtra("cporderid");
        final String describe = intent.getStringExtra("describe");
        final String merpriv = intent.getStringExtra("merpriv");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String line : new String[]{gameName, describe, "价格: " + price}) {
            TextView text = new TextView(activity);
            text.setText(line);
            layout.addView(text);
        }
        Button pay = new Button(activity);
        pay.setText("支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before sending keeps a second tap from starting a second
                // request.
                v.setEnabled(false);
                pay(gameName, price, cporderid, describe, merpriv);
            }
        });
        layout.addView(pay);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(1);
            }
        });
        layout.addView(close);
        activity.setContentView(layout);
    }

    private void pay(String gameName, int price, String cporderid, String describe, String merpriv) {
        NetDataEngine engine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData data) {
                // An isPaid answer reports 0; any other answer reports 2.
                report(((PayResponse) data).isPaid() ? 0 : 2);
            }

            @Override
            public void onProtocolError(ResponseData data) {
                TipToast.getToast(activity).show(data.tips);
                report(2);
            }

            @Override
            public void onError(ResponseErrorInfo error) {
                TipToast.getToast(activity).show(error.mErrorTips);
                report(2);
            }
        }, activity);
        // Each payment builds its own GameInfo and DataCollection from the activity.
        GameInfo gameInfo = new GameInfo(activity);
        DataCollection dataCollection = new DataCollection(activity);
        dataCollection.setmGameInfo(gameInfo);
        PayRequest request = new PayRequest(dataCollection, gameName, price, cporderid, describe, merpriv, gameInfo);
        request.setmUrl(UrlDef.GAME_PAY_URL);
        engine.setmRequest(request);
        engine.setmResponse(new PayResponse(dataCollection));
        engine.connection();
    }

    private void report(int code) {
        // The flag makes the first outcome win. Closing while the request is still running reports
        // 1 and finishes, and the later network result is dropped.
        if (reported) {
            return;
        }
        reported = true;
        payListener.OnPayComplete(code);
        // The activity finishes only on the first report, after the listener has returned.
        activity.finish();
    }

    // The result is reported once, by pay or close, not when the activity goes away
    public void onPause(boolean isFinishing) {
    }
}
