/*
 * The thirdAccountBound reply, parsed and saved as an account by AccountResponse.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;

public class ThirdAccountBoundResponse extends AccountResponse {
    public ThirdAccountBoundResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
