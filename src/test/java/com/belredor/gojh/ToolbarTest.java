/*
 * Checks the floating toolbar through FLActivity's static calls and the windows it adds: its
 * corner placement, hiding and pausing, a retry after a refused add, the menu entries before and
 * after login, the toolbar's return after a page closes, snapping after a drag, and the message
 * badge. The button is found as the one shown window whose root is an ImageView.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.belredor.host.Device;
import com.fl.gamehelper.base.info.GameInfo;
import com.rallara.gameplatform.popwindow.FloatToolbar;
import com.rallara.gameplatform.popwindow.UiPublicFunctions;
import com.rallara.gameplatform.popwindow.UiStringValues;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

// Native graphics so the badge really is drawn on the button's bitmap
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest extends SdkHarness {
    private static final String UNLOGIN = UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[0];

    @Before
    public void freshProcess() {
        // pushMessageCount is static and outlives each test, so it is cleared here; otherwise show
        // could accept a count left by an earlier test.
        FloatToolbar.pushMessageCount = "";
    }

    // Shows the toolbar while the server holds count messages, once its answer is in
    private View show(int place, String count) {
        server.setMessageCount(count);
        FLActivity.showToolBar(place);
        // Waits until the toolbar has stored this server answer, e.g. "3" for show(4, "3"). It
        // then runs the looper once more so the button drawn with that count is in place.
        settle(() -> count.equals(FloatToolbar.pushMessageCount));
        settle(() -> true);
        return button();
    }

    // The floating button: the one window whose root is an ImageView
    private View button() {
        for (View root : Device.windows()) {
            if (root instanceof ImageView) {
                return root;
            }
        }
        return null;
    }

    private WindowManager.LayoutParams at(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private void openMenu(View button) {
        Device.tap(button);
        settle(() -> true);
        assertNull(button());
    }

    // Taps a menu entry: the cell around its caption
    private void entry(String caption) {
        // The caption's parent cell is tapped, since Device.tap does nothing on a view with no
        // touch or click listener.
        Device.tap((View) Device.withText(top(), caption).getParent());
        settle(() -> true);
    }

    private Activity page() {
        return (Activity) Device.webView(top()).getContext();
    }

    private void gone(Activity page) {
        // The page must already be finishing; the settle then lets Device destroy it and resume
        // what is behind it.
        assertTrue(page.isFinishing());
        settle(() -> true);
    }

    private int pixel(View view, int x, int y) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(x, y);
    }

    @Test
    public void showsBottomRightAndHides() {
        View button = show(5, "0");
        // Placed by its window's size in the screen's corner
        assertTrue(at(button).x >= UiPublicFunctions.getScreenWidth(activity) - at(button).width);
        assertTrue(at(button).y >= UiPublicFunctions.getScreenHeight(activity) - at(button).height);
        FLActivity.hideToolBar();
        assertNull(button());
    }

    @Test
    public void showAfterARefusedShowAddsIt() {
        // The window manager refuses the first window, as when the overlay is not yet allowed
        WindowManager real = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        boolean[] refuse = {true};
        // A proxy over the real window manager: the first addView clears the flag and throws
        // BadTokenException, and every other call, later addView calls included, goes to the real
        // one.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView") && refuse[0]) {
                        refuse[0] = false;
                        throw new WindowManager.BadTokenException("permission denied");
                    }
                    return method.invoke(real, args);
                });
        Context app = new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        };
        // Only the context returned by getApplicationContext() carries the refusing window
        // manager; the activity's own one is untouched.
        FloatToolbar toolbar = new FloatToolbar(new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        }, null, null, new GameInfo(activity), 0);
        toolbar.show();
        assertNull(button());
        // The first show leaves no window and the second must add it, so a refused add must not
        // count as shown.
        toolbar.show();
        assertNotNull(button());
        toolbar.hide();
    }

    @Test
    public void pauseAndResumeHideAndShowIt() {
        show(5, "0");
        controller.pause();
        assertNull(button());
        controller.resume();
        assertNotNull(button());
    }

    @Test
    public void menuEntriesBeforeLogin() {
        openMenu(show(5, "0"));
        entry("充值查询");
        // Before login, 充值查询 and 帐号管理 only toast the not-logged-in text, and 我的消息 with a count of
        // "0" toasts that there are no new messages.
        assertEquals(UNLOGIN, Device.latestToast());
        entry("我的消息");
        assertEquals("暂时没有新消息了哦", Device.latestToast());
        entry("帐号管理");
        assertEquals(UNLOGIN, Device.latestToast());
        entry("游戏社区");
        assertEquals(3, page().getIntent().getIntExtra("frmtype", -1));
        assertTrue(Device.webUrl(top()).startsWith(
                "http://page.rallara.com/gamesdk_page/sdktool/main.html?act=bbs&"));
    }

    @Test
    public void closingThePageBringsTheToolbarBack() throws Exception {
        FLActivity.login(true);
        // login(true) makes the game call onEvent with 702 and a JSON text; its uuid must reappear
        // in the payment page's URL.
        String uuid = new JSONObject(nextEvent().substring("onEvent 702 ".length())).getString("uuid");
        openMenu(show(5, "0"));
        entry("充值查询");
        String url = Device.webUrl(top());
        assertTrue(url, url.contains("act=payorder") && url.contains("uuid=" + uuid));
        Activity page = page();
        // Down and up are both sent because Android runs its back handling on key up; after them
        // the page must be finishing.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        gone(page);
        entry("游戏社区");
        page = page();
        tap("关闭");
        gone(page);
        for (View view : Device.views(top())) {
            if (view instanceof Button) {
                Device.tap(view); // the centre button closes the menu
            }
        }
        settle(() -> button() != null);
    }

    @Test
    public void dropSnapsToTheNearestEdge() {
        View button = show(0, "0");
        Device.drag(button, 100, 400); // dropped nearer the bottom than the left edge
        // The button keeps the x it was dropped at, 100, and its y becomes the screen height less
        // its measured height: the bottom edge, which was nearer than the left one.
        assertEquals(100, at(button).x);
        assertEquals(UiPublicFunctions.getScreenHeight(activity) - button.getMeasuredHeight(), at(button).y);
    }

    @Test
    public void badgeWhileMessagesWait() {
        // The centre of the badge's red dot
        int dot = UiPublicFunctions.getMyBitmap(activity, "toolbar/pushmessage.png").getPixel(66, 14);
        // The same pixel is read on a button with count "0", which must differ from the dot, and
        // with count "3", which must match it.
        assertNotEquals(dot, pixel(show(5, "0"), 66, 14));
        FLActivity.hideToolBar();
        // Hidden first so that a new button is added; pushMessageCount still holds "0", so show
        // waits for the "3" answer.
        View badged = show(4, "3");
        assertEquals(dot, pixel(badged, 66, 14));
        openMenu(badged);
        entry("我的消息");
        assertTrue(Device.webUrl(top()).contains("act=mymessages"));
    }
}
