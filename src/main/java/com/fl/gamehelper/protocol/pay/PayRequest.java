/*
 * Builds the pay command from the order details the caller passes, plus the stored username, which
 * is empty when no account is stored.
 */
package com.fl.gamehelper.protocol.pay;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;
import com.fl.gamehelper.ui.util.PreferenceUtil;

public class PayRequest extends ProtocolRequest {
    public PayRequest(DataCollection dataCollection, String gameName, int price, String cporderid, String describe, String merpriv, GameInfo gameInfo) {
        super("pay", dataCollection, gameInfo);
        put("gameName", gameName);
        // price is sent as a JSON number, not as a string.
        put("price", price);
        put("cporderid", cporderid);
        put("describe", describe);
        put("merpriv", merpriv);
        put("username", PreferenceUtil.getPropertiesInfo(getContext()).username);
    }
}
