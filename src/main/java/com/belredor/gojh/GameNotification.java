/*
 * Schedules local notifications that fire while the game is away. Entries with an id, message and
 * fire time live in a static list sorted by fire time, and that list is written to a cache file so
 * broadcasts that find the list null can rebuild it. The game adds or updates entries with
 * sendNotification, then calls scheduleAllNotifications, which deletes the old file and shown
 * notifications, writes the list back and sets one alarm for the earliest entry. Each alarm
 * broadcast shows the head entry, drops it and re-arms for the next; boot or power events re-arm
 * as well.
 */
package com.belredor.gojh;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belredor.wlmzFL.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.haxe.nme.GameActivity;

public class GameNotification {

	/**
	 * Setting and cancelling both use this action with request code 0, so the cancel matches the
	 * pending alarm.
	 */
	public static final String ACTION_ALARM_EXPIRED = "com.belredor.gojh.GameNotification";
	public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";

	private static final String FILENAME = "localNotifications.dat";

	/**
	 * Null until first loaded; then ordered by fireAtMillis so index 0 is the next to fire.
	 */
	private static ArrayList<NotificationContent> notifications;

	/**
	 * @param reference
	 *            ID of the item
	 * @param secsToFire
	 *            - number of seconds to fire this notification
	 * @param tickerText
	 *            -- text to show on notification
	 */
	public static void sendNotification(int reference, int secsToFire,
			String tickerText) {

		if (notifications == null) {
			readNotifications(GameActivity.getContext());
		}
		boolean isInserted = false;
		// Every entry with a matching id is updated; a new entry is added only when none matched.
		for (NotificationContent n : notifications) {
			if (n.id == reference) {
				isInserted = true;
				n.message = tickerText;
				// This is an epoch time in milliseconds, plus one extra second.
				// For example, secsToFire 60 at time T gives T + 61000. The 1000L makes the
				// product a long, so large values cannot overflow int.
				n.fireAtMillis = System.currentTimeMillis() + secsToFire
						* 1000L + 1000;
			}
		}

		if (!isInserted) {
			NotificationContent n = new NotificationContent(tickerText,
					System.currentTimeMillis() + secsToFire * 1000L + 1000,
					reference);
			notifications.add(n);
		}
		// Sorting keeps the earliest at index 0; saving and arming the alarm wait for
		// scheduleAllNotifications.
		sortNotifications();
	}

	/**
	 * To be called by each time before we break for staying off the game
	 */
	public static void scheduleAllNotifications() {
		// cleanUpNotifications leaves the in-memory list alone, so scheduleNotificationAlarm can
		// write it back and arm it right after.
		cleanUpNotifications(GameActivity.getContext());
		scheduleNotificationAlarm(GameActivity.getContext());
	}

	private static void sortNotifications() {
		if (notifications == null || notifications.size() == 0) {
			return;
		}

		Comparator<NotificationContent> comparator = new Comparator<NotificationContent>() {
			@Override
			public int compare(NotificationContent lhs, NotificationContent rhs) {
				// Compares instead of subtracting, since a long difference cast to int could
				// change sign; Collections.sort is stable, so equal times keep their order.
				if (lhs.fireAtMillis < rhs.fireAtMillis) {
					return -1;
				}
				return lhs.fireAtMillis == rhs.fireAtMillis ? 0 : 1;
			}
		};
		Collections.sort(notifications, comparator);
	}

	public static void handleBroadcast(Context context, String action) {
		if (ACTION_ALARM_EXPIRED.equals(action)) {
			onAlarmExpired(context);
		} else if (ACTION_BOOT_COMPLETED.equals(action)
				|| ACTION_POWER_CONNECTED.equals(action)) {
			onDeviceBoot(context);
		}
	}

	public static void onAlarmExpired(Context context) {
		// fired for showing a notification
		if (notifications == null) {
			readNotifications(context);
		}

		if (notifications != null && notifications.size() > 0) {
			// The head is removed without checking its time, since the alarm was set for it; the
			// call below saves the shorter list and arms for the new head, or deletes the file if
			// none is left.
			NotificationContent notification = notifications.remove(0);

			notifyImmediately(context, notification);
		}
		scheduleNotificationAlarm(context);
	}

	/**
	 * Alarms set with AlarmManager are cleared when the device restarts, so this puts the next one
	 * back.
	 */
	public static void onDeviceBoot(Context context) {

		// device reboot or power connected
		if (notifications == null) {
			readNotifications(context);
		}

		// Shows the earliest entry right away only when its time has come; a future one keeps its
		// alarm.
		if (notifications != null && notifications.size() > 0
				&& notifications.get(0).fireAtMillis <= System.currentTimeMillis()) {
			NotificationContent notification = notifications.remove(0);
			notifyImmediately(context, notification);
		}

		// 设定新的通知
		scheduleNotificationAlarm(context);
	}

	public static void scheduleNotificationAlarm(Context context) {
		if (notifications == null) {
			readNotifications(context);
		}
		// With an empty list no alarm is set and the file is deleted, so entries already shown are
		// not read back.
		if (notifications == null || notifications.size() == 0) {
			clearPersistedNotifications(context);
			return;
		}
		// Both the external and internal copies are deleted before writing, so a stale copy in the
		// location not written cannot be read back later.
		clearPersistedNotifications(context);
		writeNotifications(context);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// RTC takes wall-clock epoch milliseconds like fireAtMillis; setting an alarm again with
		// an equal PendingIntent replaces the earlier one.
		Intent alarmIntent = new Intent(ACTION_ALARM_EXPIRED);
		PendingIntent newNotifIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_ONE_SHOT);

		alarmManager.set(AlarmManager.RTC,
				notifications.get(0).fireAtMillis, newNotifIntent);
	}

	public static void clearNotifications() {
		cleanUpNotifications(GameActivity.getContext());
	}

	public static void cleanUpNotifications(Context context) {
		clearPersistedNotifications(context);

		NotificationManager sysNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		sysNotificationManager.cancelAll();
		// A PendingIntent with the same action and request code as in scheduleNotificationAlarm
		// matches the pending alarm, and cancelling it stops that alarm from being delivered.
		Intent alarmIntent = new Intent(ACTION_ALARM_EXPIRED);
		PendingIntent newNotifIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		newNotifIntent.cancel();
	}

	public static void notifyImmediately(Context context,
			NotificationContent notificationContent) {
		if (notificationContent == null) {
			return;
		}

		NotificationManager sysNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app name serves as ticker and title, the entry message as body, and the fire time as
		// the shown time.
		CharSequence tickerText = context.getString(R.string.app_name);
		long when = notificationContent.fireAtMillis;

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.when = when;

		CharSequence contentTitle = context.getString(R.string.app_name);
		CharSequence contentText = notificationContent.message;
		Intent notificationIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// The entry id is the notification id, so a later entry with the same id replaces the one
		// shown.
		sysNotificationManager.notify(notificationContent.id, notification);
	}

	private static void clearPersistedNotifications(Context context) {
		GameNotification.deleteCacheData(context, FILENAME);
	}

	public static void readNotifications(Context context) {

		BufferedReader reader = null;
		InputStream is = null;

		try {
			
			// The list is replaced before the file is opened, so a missing file leaves an empty
			// list rather than null, and a read error keeps the entries read so far.
			notifications = new ArrayList<NotificationContent>();
			
			is = GameNotification
					.getCacheFileInputStream(context, FILENAME);

			if (is == null) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(is), 8 * 1024);
			long curTime = System.currentTimeMillis();
			// keeps the most recent expired entry in case no pending one follows it
			NotificationContent lastExpired = null;
			while (true) {
				
				String line = reader.readLine();
				if (line == null) {
					if (notifications.size() == 0 && lastExpired != null) {
						notifications.add(lastExpired);
					}
					break;
				}

				NotificationContent content = new NotificationContent()
						.deserialize(line);
				
				// An entry counts as pending when it is at most 1 ms in the past. Of the expired
				// entries, only the one seen last before a pending entry is kept, or the last one
				// in a file that has no pending entries. For example, expired A, expired B,
				// pending C loads B then C; pending C followed by expired D loads only C.
				if(content.fireAtMillis - curTime>=-1){
					if(lastExpired!=null){
						notifications.add(lastExpired);
						lastExpired = null;
					}
					notifications.add(content);
				}else{
					lastExpired = content;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void writeNotifications(Context context) {
		if (notifications == null || notifications.size() == 0) {
			return;
		}

		BufferedWriter writer = null;

		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					getCacheFileOutputStream(context, FILENAME)), 8 * 1024);
			// Writes one line per entry from serialize, reusing a builder cleared each time;
			// readNotifications parses these lines with deserialize.
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < notifications.size(); i++) {
				buf.setLength(0);
				notifications.get(i).serialize(buf);
				writer.write(buf.toString());
				writer.newLine();
			}
		} catch (Exception e) {

		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Throwable t) {
				}
			}
		}

	}

	/**
	 * Deletes the default-location copy and the internal one; when external storage is not mounted
	 * both paths name the same file. Returns true when neither existed.
	 */
	public static boolean deleteCacheData(Context context, String fileName) {
		boolean deleteSuccess = true;
		File cacheFile = getCacheFile(context, fileName);
		if (cacheFile.exists()) {
			deleteSuccess = deleteSuccess && cacheFile.delete();
		}

		cacheFile = getCacheFile(context, fileName, true);
		if (cacheFile.exists()) {
			deleteSuccess = deleteSuccess && cacheFile.delete();
		}

		return deleteSuccess;
	}

	public static File getCacheFile(Context context, String fileName) {
		return getCacheFile(context, fileName, false);
	}

	public static File getCacheFile(Context context, String fileName,
			boolean internal) {
		return new File(getDefaultStorageLocation(context, internal), fileName);
	}

	/**
	 * Prefers the default-location copy, falls back to internal only when that file does not
	 * exist, and returns null when the chosen file is missing or unreadable.
	 */
	public static InputStream getCacheFileInputStream(Context context,
			String fileName) throws IOException {
		File cacheFile = getCacheFile(context, fileName, false);
		if (cacheFile != null && !cacheFile.exists()) {
			cacheFile = getCacheFile(context, fileName, true);
		}

		if (cacheFile == null || !cacheFile.exists() || !cacheFile.canRead()) {
			return null;
		}

		return new BufferedInputStream(new FileInputStream(cacheFile), 8 * 1024);
	}

	/**
	 * With internal false, the external files folder is used when mounted, otherwise internal;
	 * with internal true, only internal. A null context gives a null path.
	 */
	public static String getDefaultStorageLocation(Context context,
			boolean internal) {
		String path = null;
		if (!internal) {
			path = getSpecificDefaultStorageLocation(context, false);
			if (path == null) {
				path = getSpecificDefaultStorageLocation(context, true);
			}
		} else {
			path = getSpecificDefaultStorageLocation(context, true);
		}

		return path;
	}

	public static String getSpecificDefaultStorageLocation(Context context,
			boolean internal) {
		String path = null;
		if (context != null) {
			if (!internal) {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					// getExternalFilesDir can return null, in which case the path is built by hand
					// under the external storage root.
					File externalDir = context.getExternalFilesDir(null);
					if (externalDir != null) {
						path = externalDir.getAbsolutePath();
					} else {
						path = Environment.getExternalStorageDirectory()
								.toString()
								+ "/data/"
								+ context.getPackageName()
								+ "/files/";
					}
				}
			} else {
				File internalDir = context.getFilesDir();
				if (internalDir != null) {
					path = internalDir.getAbsolutePath();
				} else {
					path = Environment.getDataDirectory().toString()
							+ "/"
							+ context.getPackageName() + "/files/";
				}
			}
		}

		return path;
	}

	public static OutputStream getCacheFileOutputStream(Context context,
			String fileName) throws IOException {
		File cacheFile = getCacheFile(context, fileName, false);
		OutputStream outputStream = GameNotification.getCacheFileOutputStream(cacheFile);

		if (outputStream == null) {
			cacheFile = getCacheFile(context, fileName, true);
			outputStream = GameNotification.getCacheFileOutputStream(cacheFile);
		}

		return outputStream;
	}

	public static OutputStream getCacheFileOutputStream(File cacheFile)
			throws IOException {
		FileOutputStream outputStream = null;

		if (cacheFile != null) {
			File parentDir = cacheFile.getParentFile();
			// A null result means the folder or file could not be created or is not writable;
			// FileOutputStream truncates existing content, so the whole list is rewritten each
			// time.
			if (parentDir == null || parentDir.exists()
					|| parentDir.mkdirs()) {
				if (cacheFile.exists() || cacheFile.createNewFile()) {
					if (cacheFile.canWrite()) {
						outputStream = new FileOutputStream(cacheFile);
					}
				}
			}
		}

		return outputStream;
	}

}
