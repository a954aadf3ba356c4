package com.rallara.gameplatform.listener;

public interface FLOnPayListener {
    // 0 success, 1 cancelled by the user, 2 failure
    void OnPayComplete(int payStatusCode);
}
