/*
 * Stand-in for the network kit com.standard.kit.protocolbase (outside code that can't be had):
 * a reply, read from the JSON object the server answered with.
 */
package com.standard.kit.protocolbase;

import org.json.JSONObject;

public abstract class ResponseData {
    public int result;
    public String tips = "";

    // Reads the reply's own fields
    public abstract void parse(JSONObject json);
}
