/*
 * Builds the toolBarPushMessage command, which has only cmd and the common fields;
 * ToolBarPushMessageResponse reads the reply.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class ToolBarPushMessageRequest extends ProtocolRequest {
    public ToolBarPushMessageRequest(DataCollection dataCollection, GameInfo gameInfo) {
        super("toolBarPushMessage", dataCollection, gameInfo);
    }
}
