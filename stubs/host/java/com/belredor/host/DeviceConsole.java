/*
 * The host's part, not app code: a stand-in for the device and its player, and the program's start.
 * It starts the platform server stand-in, launches FLActivity under Robolectric with the real
 * manifest, prints every call the game's Java side makes into Haxe, then reads commands from standard
 * input until EOF and performs them as the Haxe game (call) or the player (tap, type, back, ...)
 * would. It holds no app logic. Commands: call CLASS.METHOD ARGS | tap TEXT | tap N | type HINT TEXT
 * | back | pause | resume | drag DX DY | alarm | boot | power | screen.
 */
package com.belredor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belredor.gojh.CustomMainActivity;
import com.belredor.gojh.FLActivity;

import org.haxe.nme.HaxeObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceConsole {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println("console failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private ActivityController<FLActivity> game;
        private long clock = System.nanoTime();
        private Object lastToast;
        private View lastTop;
        private String lastWeb;
        private final Set<Notification> shownNotes = new HashSet<>();

        @Test
        public void run() throws Exception {
            PlatformServer server = new PlatformServer();
            server.start(Integer.getInteger("portal.port", 0));
            if (System.getProperty("portal.server") == null) { // -Dportal.server points the app elsewhere
                System.setProperty("portal.server", server.getUrl());
            }
            System.out.println("platform server " + server.getUrl());
            game = Device.start(FLActivity.class);
            CustomMainActivity.setHaxeObject(new HaxeObject() {
                @Override
                public Object call(String function, Object[] args) {
                    System.out.println(function + " " + args[0] + " " + args[1]);
                    return null;
                }
            });
            settleAndReport();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank()) continue;
                System.out.println("> " + line.trim());
                catchUp();
                try {
                    if (!perform(words(line))) break;
                } catch (Exception e) {
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
                settleAndReport();
            }
            server.stop();
        }

        /** Performs one command; false when the game has closed. */
        private boolean perform(List<String> w) throws Exception {
            String rest = String.join(" ", w.subList(1, w.size()));
            switch (w.get(0)) {
                case "call":
                    call(w.get(1), w.subList(2, w.size()));
                    break;
                case "tap":
                    List<View> numbered = touchables(Device.top());
                    View view = rest.matches("\\d+") && Integer.parseInt(rest) <= numbered.size()
                            ? numbered.get(Integer.parseInt(rest) - 1) : Device.withText(Device.top(), rest);
                    if (view == null) throw new IllegalArgumentException("nothing showing " + rest);
                    while (!Device.touchable(view) && view.getParent() instanceof View) {
                        view = (View) view.getParent(); // a touch the view ignores goes to its parent
                    }
                    Device.tap(view);
                    break;
                case "type":
                    Device.type(Device.top(), w.get(1), String.join(" ", w.subList(2, w.size())));
                    break;
                case "back":
                    return back();
                case "pause":
                    game.pause();
                    break;
                case "resume":
                    game.resume();
                    break;
                case "drag":
                    View root = Device.top();
                    if (!(root instanceof ImageView)) throw new IllegalStateException("no floating button on top");
                    Device.drag(root, Integer.parseInt(w.get(1)), Integer.parseInt(w.get(2)));
                    WindowManager.LayoutParams at = (WindowManager.LayoutParams) root.getLayoutParams();
                    System.out.println("button at " + at.x + "," + at.y);
                    break;
                case "alarm":
                    alarm();
                    break;
                case "boot": // the system's broadcasts, to the receivers the manifest declares
                    // Sent here by the app itself; on a device these are protected broadcasts that
                    // only the system may send, and an app that sends one gets a
                    // SecurityException.
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    break;
                case "power":
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
                    break;
                case "screen":
                    screen();
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + w.get(0));
            }
            return true;
        }

        private void call(String target, List<String> args) throws Exception {
            String[] parts = target.split("\\.");
            Class<?> type = Class.forName("com.belredor.gojh." + parts[0]);
            for (Method method : type.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getName().equals(parts[1]) && Modifier.isStatic(method.getModifiers()) && params.length == args.size()) {
                    Object[] values = new Object[params.length];
                    for (int i = 0; i < params.length; i++) {
                        String a = args.get(i);
                        values[i] = params[i] == int.class ? (Object) Integer.parseInt(a) : params[i] == boolean.class ? (Object) Boolean.parseBoolean(a) : a;
                    }
                    method.invoke(null, values);
                    return;
                }
            }
            throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
        }

        /**
         * The back key goes to the top window that takes keys: a popup closes only when it is
         * dismissable (has a background); an activity gets the key down and up (onKeyDown, then
         * the back handling Android runs on key up).
         */
        private boolean back() {
            List<View> windows = Device.windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                View root = windows.get(i);
                if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                    continue;
                }
                if (root.getClass().getSimpleName().equals("PopupDecorView")) {
                    PopupWindow popup = ReflectionHelpers.getField(root, "this$0");
                    if (popup.getBackground() != null) {
                        popup.dismiss();
                    } else {
                        System.out.println("this window does not close on back");
                    }
                    return true;
                }
                Activity activity = activityOf(root);
                if (activity == null) return true;
                long now = SystemClock.uptimeMillis();
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                if (activity == game.get() && (activity.isFinishing() || shadowOf(activity).isTaskMovedToBack())) {
                    System.out.println("the game has closed");
                    return false;
                }
                return true; // a finished activity ends in Device.settle
            }
            return true;
        }

        private static Activity activityOf(View root) {
            if (!root.getClass().getSimpleName().equals("DecorView")) return null;
            Window window = ReflectionHelpers.getField(root, "mWindow");
            return window.getContext() instanceof Activity ? (Activity) window.getContext() : null;
        }

        private void alarm() throws Exception {
            AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(manager).getNextScheduledAlarm();
            if (next == null) {
                System.out.println("no alarm set");
                return;
            }
            System.out.println("alarm at " + new java.util.Date(next.triggerAtTime));
            long wait = next.triggerAtTime - System.currentTimeMillis();
            if (wait > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait)); // the player waits for it
            try {
                // The operation is sent only on the alarm command, not by AlarmManager when the
                // alarm falls due.
                next.operation.send();
            } catch (PendingIntent.CanceledException e) {
                System.out.println("the alarm was cancelled");
            }
        }

        private void screen() {
            View top = Device.top();
            System.out.println("window: " + (top == null ? "none" : kind(top)));
            List<View> numbered = touchables(top);
            for (View view : Device.views(top)) {
                String line = view instanceof EditText ? "field hint=" + ((EditText) view).getHint() + " text=" + ((EditText) view).getText()
                        : view instanceof TextView ? "text " + ((TextView) view).getText() : "";
                if (numbered.contains(view)) {
                    line = "[" + (numbered.indexOf(view) + 1) + "] " + (line.isEmpty() ? view.getClass().getSimpleName() : line);
                }
                if (!line.isEmpty()) {
                    System.out.println("  " + line.replace('\n', ' ') + (view.isEnabled() ? "" : " (disabled)")
                            + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " (checked)" : " (unchecked)") : ""));
                }
            }
            System.out.println("toast: " + Device.latestToast());
            System.out.println("web: " + (top == null ? null : Device.webUrl(top)));
        }

        /** The views of a window that listen to touches or clicks, numbered from 1 by tap N and screen. */
        private static List<View> touchables(View root) {
            List<View> touchable = new ArrayList<>();
            for (View view : Device.views(root)) {
                if (Device.touchable(view)) touchable.add(view);
            }
            return touchable;
        }

        private static String kind(View root) {
            Activity activity = activityOf(root);
            return activity != null ? activity.getClass().getSimpleName()
                    : root instanceof ImageView ? "floating button" : root.getClass().getSimpleName().replace("DecorView", " window");
        }

        private static String summary(View root) {
            if (root == null) return "none";
            StringBuilder s = new StringBuilder(kind(root));
            for (View view : Device.views(root)) {
                CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : view instanceof TextView ? ((TextView) view).getText() : null;
                if (text != null && text.length() > 0 && s.length() < 100) {
                    s.append(" | ").append(text.toString().replace('\n', ' '));
                }
            }
            return s.toString();
        }

        private static List<Notification> notifications() {
            return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        }

        private static String state() {
            View top = Device.top();
            return summary(top) + System.identityHashCode(ShadowToast.getLatestToast()) + (top == null ? "" : Device.webUrl(top)) + notifications().size();
        }

        /** Runs the device until nothing has changed for 0.8 s, printing each change. */
        private void settleAndReport() {
            String[] seen = {""};
            long[] since = {0};
            Device.settle(() -> {
                catchUp();
                String state = state();
                if (!state.equals(seen[0])) {
                    seen[0] = state;
                    since[0] = System.currentTimeMillis();
                    report();
                }
                return System.currentTimeMillis() - since[0] > 800;
            }, 4000);
        }

        /** The device's clock keeps real time: runs what fell due since the last look. */
        private void catchUp() {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
        }

        private void report() {
            View top = Device.top();
            if (top != lastTop) {
                System.out.println("top: " + summary(top));
            }
            if (ShadowToast.getLatestToast() != lastToast) {
                System.out.println("toast: " + Device.latestToast());
            }
            String web = top == null ? null : Device.webUrl(top);
            if (web != null && !web.equals(lastWeb)) {
                System.out.println("web: " + web);
            }
            for (Notification notification : notifications()) {
                if (shownNotes.add(notification)) {
                    Bundle note = notification.extras;
                    System.out.println("notification: " + note.getCharSequence(Notification.EXTRA_TITLE) + ": " + note.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            lastTop = top;
            lastToast = ShadowToast.getLatestToast();
            lastWeb = web;
        }
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
