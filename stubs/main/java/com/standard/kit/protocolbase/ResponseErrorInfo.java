/*
 * Stand-in for the network kit com.standard.kit.protocolbase (outside code that can't be had):
 * what went wrong when a request got no answer.
 */
package com.standard.kit.protocolbase;

public class ResponseErrorInfo {
    public String mErrorTips;

    public ResponseErrorInfo(String errorTips) {
        mErrorTips = errorTips;
    }
}
