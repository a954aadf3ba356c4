/*
 * The quickLoginRegister reply, carrying the account now logged in through AccountResponse.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;

public class QuickLoginRegisterResponse extends AccountResponse {
    public QuickLoginRegisterResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
