/*
 * Base for the game tests: before each test it starts a PlatformServer, points the app at it
 * through the portal.server property, resets the login status, launches FLActivity via Device and
 * registers a HaxeObject that records each call into Haxe in events. Subclasses wait on a
 * condition with settle or on the next recorded call with nextEvent. After each test the toolbar
 * is hidden, the server stopped and the property cleared.
 */
package com.belredor.gojh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belredor.host.Device;
import com.belredor.host.PlatformServer;
import com.rallara.gameplatform.popwindow.UiPublicFunctions;

import org.haxe.nme.HaxeObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the engine does (FLActivity with a registered HaxeObject) against a fresh
 * platform server stand-in, and records the events the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    protected PlatformServer server;
    protected ActivityController<FLActivity> controller;
    protected FLActivity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = new PlatformServer();
        server.start(0);
        // Set before the launch so the app can read the server's address from its first start.
        System.setProperty("portal.server", server.getUrl());
        UiPublicFunctions.setLoginStatus(0);
        controller = Device.start(FLActivity.class);
        activity = controller.get();
        CustomMainActivity.setHaxeObject(new HaxeObject() {
            @Override
            public Object call(String function, Object[] args) {
                // Stored as "function arg0 arg1". Further arguments are dropped, and a call with
                // fewer than two throws ArrayIndexOutOfBoundsException here.
                events.add(function + " " + args[0] + " " + args[1]);
                return null;
            }
        });
    }

    @After
    public void stopGame() {
        FLActivity.hideToolBar();
        server.stop();
        System.clearProperty("portal.server");
    }

    protected void settle(BooleanSupplier done) {
        assertTrue("timed out", Device.settle(done, 10000));
    }

    /**
     * Index of the first event that nextEvent has not returned yet.
     */
    private int consumed = 0;

    // Waits for the game's next event not yet returned and returns it
    protected String nextEvent() {
        settle(() -> events.size() > consumed);
        return events.get(consumed++);
    }

    protected View top() {
        return Device.top();
    }

    protected void tap(String text) {
        View view = Device.withText(top(), text);
        assertNotNull("no view showing " + text, view);
        Device.tap(view);
        // A timeout of 0 with a condition that is already true runs the looper once, so work the
        // tap posted is done before the next step.
        Device.settle(() -> true, 0);
    }

    protected void type(String hint, String text) {
        Device.type(top(), hint, text);
    }
}
