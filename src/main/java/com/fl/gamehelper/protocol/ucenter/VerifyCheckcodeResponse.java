/*
 * The verifyCheckcode reply, which reads nothing beyond the base class's result and tips.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;

public class VerifyCheckcodeResponse extends ProtocolResponse {
    public VerifyCheckcodeResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
