package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class QuickLoginRegisterRequest extends ProtocolRequest {
    public QuickLoginRegisterRequest(DataCollection dataCollection, String userName, String password, String bindType, String checkCode, GameInfo gameInfo) {
        super("quickLoginRegister", dataCollection, gameInfo);
        put("userName", userName);
        put("password", password);
        put("bindType", bindType);
        put("checkCode", checkCode);
    }
}
