/*
 * The changePassword reply; it relies on the base class, whose parse reads no fields.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;

public class ChangePasswordResponse extends ProtocolResponse {
    public ChangePasswordResponse(DataCollection dataCollection) {
        super(dataCollection);
    }
}
