/*
 * Builds the directLogin command, which has no fields of its own beyond cmd and the common fields.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class DirectLoginRequest extends ProtocolRequest {
    public DirectLoginRequest(DataCollection dataCollection, GameInfo gameInfo) {
        super("directLogin", dataCollection, gameInfo);
    }
}
