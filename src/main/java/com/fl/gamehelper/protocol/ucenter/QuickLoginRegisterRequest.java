/*
 * Builds the quickLoginRegister command with the new name, password, bind type and check code; the
 * public constructor passes the fixed command name to the protected one.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

/**
 * Turns the logged-in guest account into userName.
 */
public class QuickLoginRegisterRequest extends ProtocolRequest {
    public QuickLoginRegisterRequest(DataCollection dataCollection, String userName, String password, String bindType, String checkCode, GameInfo gameInfo) {
        this("quickLoginRegister", dataCollection, userName, password, bindType, checkCode, gameInfo);
    }

    /**
     * Lets a subclass reuse the same four fields under another command name, as
     * ThirdAccountBoundRequest does.
     */
    protected QuickLoginRegisterRequest(String cmd, DataCollection dataCollection, String userName, String password, String bindType, String checkCode, GameInfo gameInfo) {
        super(cmd, dataCollection, gameInfo);
        put("userName", userName);
        put("password", password);
        put("bindType", bindType);
        put("checkCode", checkCode);
    }
}
