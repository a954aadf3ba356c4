/*
 * Sends the same fields as QuickLoginRegisterRequest under the thirdAccountBound command, through
 * its protected constructor; ThirdAccountBoundResponse parses the reply.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;

/**
 * Turns the logged-in third-party account into userName.
 */
public class ThirdAccountBoundRequest extends QuickLoginRegisterRequest {
    public ThirdAccountBoundRequest(DataCollection dataCollection, String userName, String password, String bindType, String checkCode, GameInfo gameInfo) {
        super("thirdAccountBound", dataCollection, userName, password, bindType, checkCode, gameInfo);
    }
}
