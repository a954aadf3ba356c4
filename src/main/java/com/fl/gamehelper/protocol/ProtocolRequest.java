/*
 * Builds the JSON body of a platform command. Subclasses add their own fields with put in their
 * constructors. toJson then merges those fields with common fields that it reads fresh at send
 * time, so a uid or uuid saved after construction is still sent.
 */
package com.fl.gamehelper.protocol;

import android.content.Context;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ClientInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.standard.kit.protocolbase.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform command: {"cmd": ..., the client's, game's and user's common fields, own fields}.
 */
public abstract class ProtocolRequest extends RequestData {
    /**
     * Holds cmd and the subclass fields only; the common fields are never stored here.
     */
    private final JSONObject mFields = new JSONObject();
    private final DataCollection mDataCollection;
    private final GameInfo mGameInfo;

    protected ProtocolRequest(String cmd, DataCollection dataCollection, GameInfo gameInfo) {
        mDataCollection = dataCollection;
        mGameInfo = gameInfo;
        put("cmd", cmd);
    }

    protected void put(String key, Object value) {
        try {
            mFields.put(key, value);
        } catch (JSONException e) {
            // Turns the checked JSONException, thrown for a value JSON can't hold such as a
            // non-finite number, into an unchecked exception so constructors need no throws
            // clause.
            throw new IllegalArgumentException(key, e);
        }
    }

    protected Context getContext() {
        return mDataCollection.getContext();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Copying through toString lets toJson run more than once without the common fields
        // landing in mFields; a common field overwrites a subclass field of the same name.
        JSONObject json = new JSONObject(mFields.toString());
        ClientInfo clientInfo = mDataCollection.getmClientInfo();
        json.put("productId", clientInfo.getProductId());
        json.put("editionId", clientInfo.getEditionID());
        json.put("platformId", clientInfo.getPlatformID());
        json.put("language", clientInfo.getSoftLanguage());
        // A null gameInfo sends an empty gameId.
        json.put("gameId", mGameInfo == null ? "" : mGameInfo.getGameId());
        json.put("uid", ServiceInfo.getUid(getContext()));
        json.put("uuid", new AccountInfo(getContext()).getUuid());
        return json;
    }
}
