package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.fl.gamehelper.base.info.GameInfo;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayListener;

public class RegisterPopWindow {
    public RegisterPopWindow(Context context, GameInfo gameInfo, FLOnLoginListener listener, PopWindowInterface popWindowInterface) {
    }
}
