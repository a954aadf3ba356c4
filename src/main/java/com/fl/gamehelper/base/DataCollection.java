/*
 * Holds the context and the ClientInfo built from it, which ProtocolRequest reads for the common
 * request fields; the game info is set separately.
 */
package com.fl.gamehelper.base;

import android.content.Context;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ClientInfo;

/**
 * What every request says about the client, the game and the user.
 */
public class DataCollection {
    private final Context mContext;
    private final ClientInfo mClientInfo;
    private GameInfo mGameInfo;

    public DataCollection(Context context) {
        mContext = context;
        // ClientInfo is built once here and reused by every request made with this collection.
        mClientInfo = new ClientInfo(context);
    }

    public void setmGameInfo(GameInfo gameInfo) {
        mGameInfo = gameInfo;
    }

    public ClientInfo getmClientInfo() {
        return mClientInfo;
    }

    public Context getContext() {
        return mContext;
    }
}
