/*
 * Checks that opening account management with no login only shows the not-logged-in toast and
 * reports no event to the game.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belredor.host.Device;
import com.rallara.gameplatform.popwindow.UiStringValues;

import org.junit.Test;

public class FLActivityTest extends SdkHarness {
    @Test
    public void accountManagementBeforeLoginShowsTheToast() {
        FLActivity.enterAccountManage();
        assertEquals(UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[0], Device.latestToast());
        assertTrue(events.isEmpty());
    }
}
