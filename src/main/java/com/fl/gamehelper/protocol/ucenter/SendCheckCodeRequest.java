/*
 * Builds the sendCheckCode command; username, bandNum, checkType and emailFlag are sent as the
 * caller gives them, with no checks here.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class SendCheckCodeRequest extends ProtocolRequest {
    public SendCheckCodeRequest(DataCollection dataCollection, String username, String bandNum, String checkType, String emailFlag, GameInfo gameInfo) {
        super("sendCheckCode", dataCollection, gameInfo);
        put("username", username);
        put("bandNum", bandNum);
        put("checkType", checkType);
        put("emailFlag", emailFlag);
    }
}
