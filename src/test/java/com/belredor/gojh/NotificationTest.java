/*
 * Tests the local notification queue through Robolectric's shadow alarm and notification managers.
 * sendNotification queues a text due a number of seconds ahead, and scheduleAllNotifications saves
 * the list and sets a single alarm for the earliest entry. Each fired alarm shows that entry and
 * arms the next one. A restart is imitated by readNotifications followed by a boot broadcast or an
 * onDeviceBoot call.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belredor.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class NotificationTest extends SdkHarness {
    private ShadowAlarmManager alarms;
    private NotificationManager notificationManager;

    @Before
    public void emptyList() {
        // Reloads the queue for this test's activity before anything is sent, then keeps handles
        // on the shadowed alarm and notification services.
        GameNotification.readNotifications(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private long sendTwoAndSchedule() {
        long start = System.currentTimeMillis();
        GameNotification.sendNotification(1, 60, "hello\nsecond line");
        GameNotification.sendNotification(2, 30, "world");
        GameNotification.scheduleAllNotifications();
        return start;
    }

    private void fireAlarm() throws Exception {
        // Sending the alarm's PendingIntent plays the alarm going off, and settle lets the work it
        // starts be handled before the test looks.
        alarms.getNextScheduledAlarm().operation.send();
        Device.settle(() -> true, 0);
    }

    // The list's file, in either storage location
    private boolean saved() {
        return GameNotification.getCacheFile(activity, "localNotifications.dat").exists()
                || GameNotification.getCacheFile(activity, "localNotifications.dat", true).exists();
    }

    private List<String> shownTexts() {
        return shadowOf(notificationManager).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).toList();
    }

    @Test
    public void scheduleSetsOneAlarmForTheEarliest() {
        long start = sendTwoAndSchedule();
        assertEquals(1, alarms.getScheduledAlarms().size());
        long at = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // "world" is due after 30 s, earlier than "hello" at 60 s, so the one alarm must fall
        // 31000 ms after some moment during the calls: its 30 s delay plus one more second.
        assertTrue(at >= start + 31000 && at <= System.currentTimeMillis() + 31000);
        assertTrue(saved());
    }

    @Test
    public void alarmShowsTheHeadAndSchedulesTheNext() throws Exception {
        long start = sendTwoAndSchedule();
        fireAlarm();
        assertEquals(List.of("world"), shownTexts());
        // Only the earlier entry is shown on the first alarm, under the title Security.
        assertEquals("Security", shadowOf(notificationManager).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
        // The next alarm is for "hello", due 60 s after sending with the same extra second, so at
        // least start + 61000.
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= start + 61000);
        fireAlarm();
        assertEquals(2, shownTexts().size());
        assertTrue(shownTexts().contains("hello\nsecond line"));
        // both shown: nothing is left to read back after a restart
        assertFalse(saved());
    }

    @Test
    public void bootKeepsAFutureEntryForItsAlarm() throws Exception {
        long start = sendTwoAndSchedule();
        // A boot before either time is reached must show nothing and keep the alarm for "world".
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.settle(() -> true, 0);
        assertTrue(shownTexts().isEmpty());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= start + 31000);
        fireAlarm();
        assertEquals(List.of("world"), shownTexts());
    }

    @Test
    public void clearRemovesFileNotificationsAndAlarm() throws Exception {
        sendTwoAndSchedule();
        fireAlarm();
        GameNotification.clearNotifications();
        assertTrue(shownTexts().isEmpty());
        // a cancelled PendingIntent ends its alarm
        assertTrue(alarms.getScheduledAlarms().stream().allMatch(alarm -> shadowOf(alarm.operation).isCanceled()));
        assertFalse(saved());
    }

    @Test
    public void restartKeepsPendingAndTheLastExpiredBeforeThem() throws Exception {
        // Negative delays make entries that have already expired: "old" at -20 s and "latest old"
        // at -10 s.
        GameNotification.sendNotification(1, -20, "old");
        GameNotification.sendNotification(2, -10, "latest old");
        GameNotification.sendNotification(3, 60, "pending");
        GameNotification.scheduleAllNotifications();

        // Reading the list back and calling onDeviceBoot directly imitates a restart without a
        // broadcast.
        GameNotification.readNotifications(activity);
        GameNotification.onDeviceBoot(activity);
        // Of the expired entries only the latest one is shown and "old" is dropped, while
        // "pending" still waits for its alarm.
        assertEquals(List.of("latest old"), shownTexts());
        fireAlarm();
        assertEquals(2, shownTexts().size());
        assertTrue(shownTexts().contains("pending"));
    }
}
