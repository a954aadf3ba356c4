/*
 * Tests the outcome events of the pay screen and the third-party sign-in screen. payAndTap opens
 * the pay screen for one order, checks that the name, description and price are shown, taps a
 * button, checks that the screen is finishing, and returns the event the game received.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.belredor.host.Device;
import com.rallara.gameplatform.popwindow.FLSdkActivity;

import org.junit.Test;

public class PaymentTest extends SdkHarness {
    // Opens the pay screen for an order, taps a button on it and returns the game's event
    private String payAndTap(String button) {
        View before = top();
        FLActivity.makePayment("金币", 600, "order-1", "60 coins", "x");
        // The pay screen comes up later than the call, so the test waits for a different top
        // window.
        settle(() -> top() != before);
        assertNotNull(Device.withText(top(), "金币"));
        assertNotNull(Device.withText(top(), "60 coins"));
        assertNotNull(Device.withText(top(), "价格: 600"));
        // The activity is taken before the tap, since the button may no longer be on top
        // afterwards.
        Activity screen = (Activity) Device.withText(top(), button).getContext();
        tap(button);
        String event = nextEvent();
        assertTrue(screen.isFinishing());
        return event;
    }

    @Test
    public void payReportsUnpaidCloseAndPaid() {
        // While the server reports the order unpaid, pay gives 703; close gives 705; once
        // setPaid(true) is set, pay gives 704.
        assertEquals("onEvent 703 ", payAndTap("支付"));
        assertEquals("onEvent 705 ", payAndTap("关闭"));
        server.setPaid(true);
        assertEquals("onEvent 704 ", payAndTap("支付"));
    }

    @Test
    public void thirdLoginShowsItsPageAndBackReports701() {
        String url = "http://127.0.0.1/third/signin";
        // Only a url extra is given, and the application context needs NEW_TASK; the assertions
        // show that this opens the ThirdLogin page.
        activity.getApplicationContext().startActivity(new Intent(activity.getApplicationContext(), FLSdkActivity.class)
                .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle(() -> Device.webUrl(top()) != null);
        assertEquals(url, Device.webUrl(top()));
        Activity sdk = (Activity) Device.webView(top()).getContext();
        // Down then up makes one full back press; the finishing pause makes ThirdLogin cancel the
        // login, which the game receives as 701.
        sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(sdk.isFinishing());
        assertEquals("onEvent 701 ", nextEvent());
    }
}
