/*
 * Reads msgCount and url from the reply as strings, each empty when missing; before parse runs,
 * the getters return empty strings as well.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.protocol.ProtocolResponse;

import org.json.JSONObject;

public class ToolBarPushMessageResponse extends ProtocolResponse {
    private String msgCount = "";
    private String url = "";

    public ToolBarPushMessageResponse(DataCollection dataCollection) {
        super(dataCollection);
    }

    @Override
    public void parse(JSONObject json) {
        // optString also turns a numeric msgCount into its text.
        msgCount = json.optString("msgCount", "");
        url = json.optString("url", "");
    }

    public String getMsgCount() {
        return msgCount;
    }

    public String getUrl() {
        return url;
    }
}
