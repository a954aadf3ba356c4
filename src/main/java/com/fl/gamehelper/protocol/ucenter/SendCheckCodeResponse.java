/*
 * The sendCheckCode reply, which needs only result and tips from the base class.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;

public class SendCheckCodeResponse extends ProtocolResponse {
    public SendCheckCodeResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
