/*
 * Stand-in for the network kit com.standard.kit.protocolbase (outside code that can't be had):
 * a request, sent as a JSON object to its URL.
 */
package com.standard.kit.protocolbase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData {
    private String mUrl;

    public void setmUrl(String url) {
        mUrl = url;
    }

    public String getmUrl() {
        return mUrl;
    }

    // The request's body
    public abstract JSONObject toJson() throws JSONException;
}
