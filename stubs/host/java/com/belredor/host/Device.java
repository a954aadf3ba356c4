/*
 * Stand-in for the device and its user (host part, not app code): runs the main looper, starts
 * the activities the app asks for, finds what the window on top shows, and touches and types
 * into it as a player would. Used by the device console and by the tests.
 */
package com.belredor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Device {
    // The started activities, the one in front last
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Device() {
    }

    /** Launches the app's first activity on an empty stack. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type) {
        stack.clear();
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts an activity in front of the others, which pause, as Android does. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        if (!stack.isEmpty()) {
            // Only the activity in front is paused; Android also stops it once a new full-screen
            // activity covers it, so its onStop does not run in this stub.
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller;
    }

    /** Ends the activities that finished; the one then in front resumes. */
    public static void endFinishedActivities() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean front = i == stack.size() - 1;
                if (front) {
                    controller.pause();
                }
                controller.stop().destroy();
                stack.remove(i);
                if (front && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
    }


    /** Runs the main looper, starting each activity the app starts, until done() or the timeout. */
    public static boolean settle(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            startPendingActivities();
            endFinishedActivities();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void startPendingActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                launch(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The root views of all windows shown, the one on top last. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root.getVisibility() == View.VISIBLE) {
                shown.add(root);
            }
        }
        return shown;
    }

    public static View top() {
        List<View> shown = windows();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    public static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        if (root != null && root.getVisibility() == View.VISIBLE) {
            all.add(root);
            if (root instanceof ViewGroup && !(root instanceof WebView)) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    all.addAll(views(group.getChildAt(i)));
                }
            }
        }
        return all;
    }

    public static TextView withText(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    public static EditText withHint(View root, String hint) {
        for (View view : views(root)) {
            if (view instanceof EditText && ((EditText) view).getHint() != null
                    && hint.equals(((EditText) view).getHint().toString())) {
                return (EditText) view;
            }
        }
        return null;
    }

    public static WebView webView(View root) {
        for (View view : views(root)) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
        }
        return null;
    }

    public static String webUrl(View root) {
        WebView web = webView(root);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static View.OnTouchListener touchListener(View view) {
        Object info = ReflectionHelpers.getField(view, "mListenerInfo");
        return info == null ? null : (View.OnTouchListener) ReflectionHelpers.getField(info, "mOnTouchListener");
    }

    public static boolean touchable(View view) {
        return touchListener(view) != null || view.hasOnClickListeners() || view instanceof CompoundButton;
    }

    /** A finger's touch down and up on the view: its touch listener sees both, then it is clicked. */
    public static void tap(View view) {
        if (!view.isEnabled()) {
            return;
        }
        View.OnTouchListener listener = touchListener(view);
        if (listener != null) {
            // Both events sit at 0, 0 and share one time, unlike a real finger's position and
            // press length.
            listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 0, 0));
            listener.onTouch(view, event(MotionEvent.ACTION_UP, 0, 0));
        }
        // The click runs even when the touch listener returned true; on Android a consumed touch
        // never reaches onTouchEvent, so no click would follow.
        if (view.hasOnClickListeners() || view instanceof CompoundButton) {
            view.performClick();
        }
    }

    /** Presses a floating window's view, moves it by dx, dy in steps and releases it. */
    public static void drag(View view, int dx, int dy) {
        View.OnTouchListener listener = touchListener(view);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        float x = params.x + view.getMeasuredWidth() / 2f;
        float y = params.y + view.getMeasuredHeight() / 2f;
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; step <= 4; step++) {
            listener.onTouch(view, event(MotionEvent.ACTION_MOVE, x + dx * step / 4f, y + dy * step / 4f));
        }
        listener.onTouch(view, event(MotionEvent.ACTION_UP, x + dx, y + dy));
    }

    public static void type(View root, String hint, String text) {
        EditText field = withHint(root, hint);
        if (field == null) {
            throw new IllegalArgumentException("no field with hint " + hint);
        }
        field.setText(text);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
