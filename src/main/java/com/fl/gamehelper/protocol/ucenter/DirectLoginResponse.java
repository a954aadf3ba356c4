/*
 * The directLogin reply, parsed as an account by AccountResponse.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;

public class DirectLoginResponse extends AccountResponse {
    public DirectLoginResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
