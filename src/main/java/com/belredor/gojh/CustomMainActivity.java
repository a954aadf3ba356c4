/*
 * Holds the one HaxeObject the game hands over and relays Java-side calls to it by function name;
 * calls made before it is set are silently dropped.
 */
package com.belredor.gojh;

import org.haxe.nme.GameActivity;
import org.haxe.nme.HaxeObject;

/**
 * The game's main activity: keeps the HaxeObject that the Haxe game registers and forwards
 * calls from Java to it.
 */
public class CustomMainActivity extends GameActivity {
    /**
     * Static, so every activity instance and static callers share it; null until setHaxeObject
     * runs.
     */
    private static HaxeObject haxeObject = null;

    // Called by the Haxe game once it is ready to receive events
    public static void setHaxeObject(HaxeObject object) {
        haxeObject = object;
    }

    public static void callHaxe(String function, Object[] args) {
        if (haxeObject != null) {
            haxeObject.call(function, args);
        }
    }
}
