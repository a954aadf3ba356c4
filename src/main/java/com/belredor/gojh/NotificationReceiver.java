/*
 * Passes each received broadcast's action, with the context, to GameNotification.handleBroadcast;
 * the receiver does no filtering of its own.
 */
package com.belredor.gojh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the alarm, boot and power-connected broadcasts to GameNotification.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GameNotification.handleBroadcast(context, intent.getAction());
    }
}
