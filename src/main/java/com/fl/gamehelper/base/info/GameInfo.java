/*
 * Reads the game id from the app's manifest meta-data once, at construction; ProtocolRequest sends
 * it as gameId.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game as the platform knows it; its id is the manifest's FL_GAME_ID meta-data.
 */
public class GameInfo {
    private String gameId = "";

    public GameInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // String.valueOf gives "null" when the key is missing, and turns a numeric
                // meta-data value into its digits.
                gameId = String.valueOf(info.metaData.get("FL_GAME_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public String getGameId() {
        return gameId;
    }
}
