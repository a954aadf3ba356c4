/*
 * Callback for a login's three outcomes: completion carrying three strings, cancellation or
 * failure.
 */
package com.rallara.gameplatform.listener;

public interface FLOnLoginListener {
    void OnLoginComplete(String uuid, String sign_data, String sign_timestamp);

    void OnLoginCancel();

    void OnLoginFailed();
}
