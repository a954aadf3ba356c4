/*
 * Stand-in for the Haxe NME engine's GameActivity (the host engine, not rebuilt here): an
 * Activity that keeps the running instance, so the game's Java side can reach it statically.
 */
package org.haxe.nme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class GameActivity extends Activity {
    private static GameActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public static Context getContext() {
        return activity;
    }

    public static GameActivity getInstance() {
        return activity;
    }
}
