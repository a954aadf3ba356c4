package com.rallara.gameplatform.listener;

public interface FLOnAccountManagerListener {
    void OnLogout();

    // 0: a guest or third-party account was bound, 1: a phone or e-mail was bound
    void OnSettingComplete(int code);
}
