/*
 * Builds the activeUser command carrying this device's id, so the platform can hand back the uid
 * that ActiveUserResponse stores.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;
import com.fl.gamehelper.base.info.base.PhoneInfo;

public class ActiveUserRequest extends ProtocolRequest {
    public ActiveUserRequest(DataCollection dataCollection, GameInfo gameInfo) {
        super("activeUser", dataCollection, gameInfo);
        put("deviceId", PhoneInfo.getDeviceId(getContext()));
    }
}
