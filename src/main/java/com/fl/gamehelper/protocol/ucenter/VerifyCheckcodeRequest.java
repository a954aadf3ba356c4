/*
 * Builds the verifyCheckcode command with the username, the check code the user entered and
 * bandNum; the reply carries only result and tips.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class VerifyCheckcodeRequest extends ProtocolRequest {
    public VerifyCheckcodeRequest(DataCollection dataCollection, String username, String checkCode, String bandNum, GameInfo gameInfo) {
        super("verifyCheckcode", dataCollection, gameInfo);
        put("username", username);
        put("checkCode", checkCode);
        put("bandNum", bandNum);
    }
}
