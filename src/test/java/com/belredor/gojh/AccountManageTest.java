/*
 * Drives the account window end to end with the harness's tap, type and settle helpers against the
 * test server. It covers guest quick login, binding a guest to a phone or a username, binding a
 * registered account's phone and email, logout, and the tips shown for refused input. The helpers
 * build on each other: registerAs runs loginGuest and then bindUsername, so every test starts from
 * a fresh guest login. Check codes come from the server's record rather than from a device.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belredor.host.Device;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.popwindow.UiStringValues;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManageTest extends SdkHarness {
    // Quick login (a guest), then the account window
    private void loginGuest() {
        FLActivity.login(true);
        // Waits for the 702 login event before opening the account window, which without a login
        // only shows the not-logged-in toast.
        assertTrue(nextEvent().startsWith("onEvent 702 "));
        FLActivity.enterAccountManage();
    }

    // From a guest's account window: the phone binding window's link, then username and password
    private void bindUsername(String name) {
        tap("绑定手机");
        // Username binding is reached only through the link on the phone binding window.
        tap("你也可以使用用户名进行绑定");
        type("请输入用户名", name);
        type("请输入密码", "secret1");
        tap("绑定");
    }

    private void registerAs(String name) {
        loginGuest();
        bindUsername(name);
        waitFor("绑定成功");
        tap("进入游戏");
        // Reopens the account window so that it now shows the registered account rather than the
        // guest.
        FLActivity.enterAccountManage();
    }

    private void waitFor(String text) {
        // Goes through settle because the text appears only after the server replies.
        settle(() -> Device.withText(top(), text) != null);
    }

    private void waitForToast(String text) {
        // Only the latest toast counts, so an older toast with the same text no longer matches
        // once another toast has followed it.
        settle(() -> text.equals(Device.latestToast()));
    }

    // Asks the window on top for a check code sent to bandNum; returns the code the server issued
    private String sendCode(String hint, String bandNum) {
        type(hint, bandNum);
        tap("获取验证码");
        // The expected toast is FINDPASSWORD_SENDCODEPROMPT with xxx replaced by the number or
        // address, e.g. 验证码已经发送至13800000001, so the request has finished before the code is read.
        waitForToast("验证码已经发送至" + bandNum);
        return server.lastCheckCode(bandNum);
    }

    @Test
    public void windowShowsTheEntriesOfTheAccountType() {
        loginGuest();
        assertNotNull(Device.withText(top(), "当前账号: guest1"));
        assertNotNull(Device.withText(top(), "注销登录"));
        // A guest gets logout but no security settings entry; after registering, the phone binding
        // entry is gone instead.
        assertNull(Device.withText(top(), "账号安全设置"));
        registerAs("player1");
        assertNotNull(Device.withText(top(), "当前账号: player1"));
        assertNotNull(Device.withText(top(), "注销登录"));
        assertNull(Device.withText(top(), "绑定手机"));
    }

    @Test
    public void registeredAccountBindsPhoneAndEmail() {
        registerAs("player1");
        tap("账号安全设置");
        // sendCode runs first as the argument, so the number is entered and the code requested
        // before the code field is filled.
        type("请输入验证码", sendCode("请输入手机号码", "13800000001"));
        tap("验证身份");
        waitForToast("绑定成功");
        waitFor("账号安全设置");
        tap("账号安全设置");
        tap("改为绑定邮箱");
        type("请输入验证码", sendCode("请输入邮箱地址", "p1@example.com"));
        // The email form's confirm button reads 完成验证, where the phone form's reads 验证身份.
        tap("完成验证");
        waitForToast("绑定成功");
        waitFor("账号安全设置");
    }

    @Test
    public void guestBindsToPhone() {
        loginGuest();
        tap("绑定手机");
        type("请输入验证码", sendCode("请输入手机号码", "13800000002"));
        tap("验证身份");
        waitFor("绑定成功");
        assertNotNull(Device.withText(top(), "13800000002"));
        // The window shows the password the binding stored, and changing it starts from that one
        String stored = PreferenceUtil.getPreferences(activity).getString("pwd_13800000002", "");
        // Binding stores a six-digit password under the key pwd_ followed by the bound number.
        assertTrue(stored.matches("\\d{6}"));
        assertNotNull(Device.withText(top(), stored));
        type(UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[0], "newpass77");
        tap("进入游戏");
        waitForToast("密码修改成功");
    }

    @Test
    public void guestAndThirdPartyAccountBindToUsername() throws Exception {
        // A recorder between the app and the server keeps each request it passes on
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back for portal.server.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(new String(body, "UTF-8"));
            // Forwards each request with the same path and body to the real test server and
            // returns its body with status 200.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + ex.getRequestURI()).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
            byte[] reply = connection.getInputStream().readAllBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        proxy.start();
        // Points the app at the recorder, so both bindings pass through it and are recorded.
        System.setProperty("portal.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            loginGuest();
            bindUsername("player1");
            waitFor("绑定成功");
            assertNotNull(Device.withText(top(), "player1"));
            // The bind is the last recorded request, and a guest's bind names quickLoginRegister.
            assertTrue(requests.get(requests.size() - 1).contains("\"quickLoginRegister\""));
            tap("进入游戏");
            // With accountType set to 2, the same session binds as a third-party account, whose
            // request names thirdAccountBound instead.
            PreferenceUtil.getPreferences(activity).edit().putString("accountType", "2").commit();
            FLActivity.enterAccountManage();
            bindUsername("player2");
            waitFor("绑定成功");
            assertNotNull(Device.withText(top(), "player2"));
            assertTrue(requests.get(requests.size() - 1).contains("\"thirdAccountBound\""));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            proxy.stop(0);
        }
    }

    @Test
    public void logoutReportsNotLoggedIn() {
        loginGuest();
        tap("注销登录");
        // Logout reports 701 with an empty payload.
        assertEquals("onEvent 701 ", events.get(events.size() - 1));
        assertNull(Device.withText(top(), "注销登录"));
        FLActivity.enterAccountManage();
        // After logout the account window refuses to open, the same as before any login.
        assertEquals(UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[0], Device.latestToast());
    }

    @Test
    public void refusalsShowTheirTips() {
        registerAs("player1");
        tap("账号安全设置");
        // Appending one digit makes the code wrong while the number stays valid.
        type("请输入验证码", sendCode("请输入手机号码", "13800000003") + "1");
        tap("验证身份");
        waitForToast("验证码错误");
        tap("改为绑定邮箱");
        type("请输入邮箱地址", "not-an-email");
        tap("获取验证码");
        // The address check happens before any request, so the toast is already there and no
        // waiting is needed.
        assertEquals(UiStringValues.FINDPASSWORD_EMAILERROR[0], Device.latestToast());
        // A second device's guest asks for the name player1 already has
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        // With the uid removed and a new ANDROID_ID, the next quick login cannot reuse the first
        // guest.
        PreferenceUtil.getPreferences(activity).edit().remove("uid").commit();
        loginGuest();
        bindUsername("player1");
        waitForToast("用户名已存在");
    }
}
