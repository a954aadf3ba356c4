/*
 * Stand-in for the network kit com.standard.kit.protocolbase (outside code that can't be had):
 * the three outcomes of a request, delivered on the main thread.
 */
package com.standard.kit.protocolbase;

public interface NetDataCallBack {
    // The server answered with result 0
    void onResult(ResponseData data);

    // The server answered with another result; data.tips says why
    void onProtocolError(ResponseData data);

    // No answer could be had; the error's mErrorTips says what failed
    void onError(ResponseErrorInfo error);
}
