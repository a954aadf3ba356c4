/*
 * The regist reply, whose account fields AccountResponse reads and saves.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;

public class RegistResponse extends AccountResponse {
    public RegistResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
