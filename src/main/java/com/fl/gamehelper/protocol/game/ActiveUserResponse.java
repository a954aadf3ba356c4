/*
 * On result 0, saves the reply's uid for later requests; any other result leaves the stored uid
 * untouched.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.ProtocolResponse;

import org.json.JSONObject;

/**
 * The reply to the device's activation: stores the uid the platform gave it.
 */
public class ActiveUserResponse extends ProtocolResponse {
    public ActiveUserResponse(DataCollection dataCollection) {
        super(dataCollection);
    }

    @Override
    public void parse(JSONObject json) {
        if (result == 0) {
            // A missing uid field stores an empty string, which clears any earlier uid.
            ServiceInfo.setUid(getContext(), json.optString("uid", ""));
        }
    }
}
