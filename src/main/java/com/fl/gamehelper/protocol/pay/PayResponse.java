/*
 * Reads the reply's status; isPaid is true only for exactly "paid", so a missing status or any
 * other value counts as not paid.
 */
package com.fl.gamehelper.protocol.pay;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;

import org.json.JSONObject;

public class PayResponse extends ProtocolResponse {
    private String status = "";

    public PayResponse(DataCollection dataCollection) {
        super(dataCollection);
    }

    @Override
    public void parse(JSONObject json) {
        status = json.optString("status", "");
    }

    public boolean isPaid() {
        return "paid".equals(status);
    }
}
