/*
 * Tests the registration window that login(false) opens: phone registration with a server-issued
 * code followed by a password reset, username registration, back and close on the first window,
 * the agreement link, and refused input. Views are found by text, hint or type on the top window,
 * and settle waits wherever a server reply must arrive first.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belredor.host.Device;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.popwindow.FLEditText;
import com.rallara.gameplatform.popwindow.UiStringValues;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class RegistrationTest extends SdkHarness {
    /**
     * Matches the whole event: 702, a space, then JSON with word-character uuid and sign and a
     * digit-only timestamp in exactly that field order, e.g. onEvent 702
     * {"uuid":"a1","sign":"f0","timestamp":"12345"}.
     */
    private static final String LOGIN_EVENT = "onEvent 702 \\{\"uuid\":\"\\w+\",\"sign\":\"\\w+\",\"timestamp\":\"\\d+\"\\}";

    // The frame's back (0) and close (1) images of the window on top
    private void tapCorner(int index) {
        // The indexes depend on view order: any other touchable image before the corners would
        // shift them.
        List<View> corners = Device.views(top()).stream()
                .filter(v -> v instanceof ImageView && Device.touchable(v)).collect(Collectors.toList());
        Device.tap(corners.get(index));
        Device.settle(() -> true, 0);
    }

    private void sendCode(String number) {
        type("请输入手机号码", number);
        // On this window the code request button reads 验证身份, and the code field's hint appearing
        // shows that the request came back.
        tap("验证身份");
        settle(() -> Device.withHint(top(), "请输入验证码") != null);
    }

    @Test
    public void phoneRegistrationWithNewPasswordLogsIn() {
        FLActivity.login(false);
        sendCode("13800000001");
        type("请输入验证码", server.lastCheckCode("13800000001"));
        tap("注册");
        settle(() -> Device.withText(top(), "注册成功") != null);
        // the window shows the password made for this account, and hides the new one as typed
        String made = PreferenceUtil.getPwd(activity, "13800000001", "none");
        assertTrue(made.matches("\\d{6}"));
        assertNotNull(Device.withText(top(), made));
        assertTrue(Device.withHint(top(), UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[0])
                .getTransformationMethod() instanceof PasswordTransformationMethod);
        type(UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[0], "newpass1");
        tap("重设密码并进入游戏");
        assertTrue(nextEvent().matches(LOGIN_EVENT));
        // The reset replaces the made password stored under pwd_ followed by the number.
        assertEquals("newpass1", PreferenceUtil.getPreferences(activity).getString("pwd_13800000001", ""));
    }

    @Test
    public void textFieldFromALayoutHoldsOneFieldAndItsClearButton() {
        // Both constructors that take an AttributeSet, as inflation from a layout would use, build
        // exactly two children.
        assertEquals(2, new FLEditText(activity, Robolectric.buildAttributeSet().build()).getChildCount());
        assertEquals(2, new FLEditText(activity, Robolectric.buildAttributeSet().build(), 0).getChildCount());
    }

    @Test
    public void usernameRegistrationLogsIn() {
        FLActivity.login(false);
        tap("您也可以使用用户名进行注册");
        type("请输入用户名", "player_one");
        type("请输入密码", "secret1");
        tap("注册");
        assertTrue(nextEvent().matches(LOGIN_EVENT));
        // After login the registration window is no longer on top.
        assertNull(Device.withHint(top(), "请输入用户名"));
    }

    @Test
    public void backOrCloseOnTheFirstWindowCancels() {
        FLActivity.login(false);
        tap("您也可以使用用户名进行注册");
        // Back on the username form returns to the phone form without an event; back on the phone
        // form then cancels with 701.
        tapCorner(0);
        assertNotNull(Device.withHint(top(), "请输入手机号码"));
        assertTrue(events.isEmpty());
        tapCorner(0);
        assertEquals(List.of("onEvent 701 "), events);
        FLActivity.login(false);
        // Close on the first window cancels at once with a second 701 and removes the window.
        tapCorner(1);
        assertEquals(List.of("onEvent 701 ", "onEvent 701 "), events);
        assertNull(Device.withHint(top(), "请输入手机号码"));
    }

    @Test
    public void agreementLinkOpensTheAgreementScreen() {
        FLActivity.login(false);
        tap("您也可以使用用户名进行注册");
        tap(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[0]);
        settle(() -> Device.withText(top(), "关闭") != null);
        assertEquals(UrlDef.RALLARA_PROTOCOL_URL, Device.webUrl(top()));
        Activity screen = (Activity) Device.withText(top(), "关闭").getContext();
        // The link opens FLSdkActivity with frmtype 2, the UserAgreement screen, whose 关闭 button
        // finishes it.
        assertEquals(2, screen.getIntent().getIntExtra("frmtype", -1));
        tap("关闭");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badInputStopsTheRequest() {
        FLActivity.login(false);
        // A three-digit number fails the phone check before any request: the
        // FINDPASSWORD_PHONEERROR toast appears and the server issues no code.
        type("请输入手机号码", "123");
        tap("验证身份");
        assertEquals(UiStringValues.FINDPASSWORD_PHONEERROR[0], Device.latestToast());
        assertNull(server.lastCheckCode("123"));
        sendCode("13800000002");
        // Registering without typing the code stops at the 请输入验证码 toast and sends no event.
        tap("注册");
        settle(() -> "请输入验证码".equals(Device.latestToast()));
        assertTrue(events.isEmpty());
        // Toggling the form's first check box leaves 注册 disabled.
        Device.tap(Device.views(top()).stream().filter(v -> v instanceof CheckBox).findFirst().get());
        assertFalse(Device.withText(top(), "注册").isEnabled());
    }
}
