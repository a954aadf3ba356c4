/*
 * Tests quick login: the 702 event carries JSON with non-empty uuid, sign and timestamp and sets
 * the login status to 1. A repeated login activates on the server only once, and a refused device
 * or a stopped server yields 701.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belredor.host.Device;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.rallara.gameplatform.popwindow.UiPublicFunctions;

import org.json.JSONObject;
import org.junit.Test;

public class QuickLoginTest extends SdkHarness {
    @Test
    public void quickLoginSendsTheSignedAccountAndActivatesOnce() throws Exception {
        FLActivity.login(true);
        String event = nextEvent();
        assertTrue(event, event.startsWith("onEvent 702 "));
        JSONObject login = new JSONObject(event.substring("onEvent 702 ".length()));
        for (String field : new String[] {"uuid", "sign", "timestamp"}) {
            assertFalse(field, login.getString(field).isEmpty());
        }
        assertEquals(1, UiPublicFunctions.getLoginStatus(activity));

        FLActivity.login(true);
        assertTrue(nextEvent().startsWith("onEvent 702 "));
        assertEquals(1, server.activations());
    }

    @Test
    public void refusedOrUnreachablePlatformSendsNotLogin() {
        // The server refuses an id it does not know, and the window shows a toast for the refusal.
        ServiceInfo.setUid(activity, "unknown-device");
        FLActivity.login(true);
        assertEquals("onEvent 701 ", nextEvent());
        assertFalse(Device.latestToast().isEmpty());

        // Stopping the server covers the unreachable case, which reports the same 701.
        server.stop();
        FLActivity.login(true);
        assertEquals("onEvent 701 ", nextEvent());
    }
}
