/*
 * Builds the regist command in two steps: the constructor sets only cmd, and initData must be
 * called before toJson, or the request carries no registration fields.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;

public class RegistRequest extends ProtocolRequest {
    public RegistRequest(DataCollection dataCollection, GameInfo gameInfo) {
        super("regist", dataCollection, gameInfo);
    }

    // registType "1" for a phone number, "0" for a username
    public void initData(String userName, String password, String checkCode, String registType, String emailFlag) {
        put("userName", userName);
        put("password", password);
        put("checkCode", checkCode);
        put("registType", registType);
        put("emailFlag", emailFlag);
    }
}
