/*
 * Entry object the game creates with a context. FlGamePlatformInit must run before any window
 * opens, since it loads the GameInfo that windows and requests use. The setters hand listeners to
 * the windows, and also store the login and pay listeners in static fields of ThirdLogin and
 * PayCenter. FlLogin, FlAccountManage and the toolbar methods build windows from the listeners
 * stored so far, so the setters must come first. Payment starts FLSdkActivity with the order in
 * the intent.
 */
package com.rallara.gameplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.widget.TipToast;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayListener;
import com.rallara.gameplatform.popwindow.FLSdkActivity;
import com.rallara.gameplatform.popwindow.FailedGetPhoneNumberPopWindow;
import com.rallara.gameplatform.popwindow.FloatToolbar;
import com.rallara.gameplatform.popwindow.LoginExNoPopWindow;
import com.rallara.gameplatform.popwindow.ManagerAccountPopWindow;
import com.rallara.gameplatform.popwindow.PayCenter;
import com.rallara.gameplatform.popwindow.PopWindowInterface;
import com.rallara.gameplatform.popwindow.ThirdLogin;
import com.rallara.gameplatform.popwindow.UiPublicFunctions;
import com.rallara.gameplatform.popwindow.UiStringValues;

/**
 * The platform's entry points for the game: login, account management, the floating toolbar and
 * payment. Results go to the listeners the game sets.
 */
public class FlGamePlatform {
    private final Context mContext;
    private GameInfo mGameInfo;
    private FLOnLoginListener mLoginListener;
    private FLOnAccountManagerListener mAccountManagerListener;
    /**
     * Created lazily and kept while the place stays the same, so repeated shows reuse one toolbar.
     */
    private FloatToolbar mFloatToolbar = null;
    /**
     * Starts at -1, paired with the null toolbar, until the first toolbar is built.
     */
    private int mToolbarPlace = -1;

    public FlGamePlatform(Context context) {
        mContext = context;
    }

    public void FlGamePlatformInit() {
        mGameInfo = new GameInfo(mContext);
    }

    public void setLoginListener(FLOnLoginListener listener) {
        mLoginListener = listener;
        // Also stored statically so ThirdLogin can reach it without this object; a later call
        // replaces it for both.
        ThirdLogin.loginListener = listener;
    }

    public void setAcountManagerListener(FLOnAccountManagerListener listener) {
        mAccountManagerListener = listener;
    }

    public void setPayListener(FLOnPayListener listener) {
        PayCenter.payListener = listener;
    }

    // true: quick login with this device's account; false: the registration windows
    public void FlLogin(Boolean isAuto) {
        // A null isAuto throws NullPointerException on unboxing.
        if (isAuto) {
            new LoginExNoPopWindow(mContext, mGameInfo, mLoginListener);
        } else {
            new FailedGetPhoneNumberPopWindow(mContext, mGameInfo, mLoginListener, new PopWindowInterface() {
                @Override
                public void backbuttonclick() {
                    // Both the back and close buttons count as a cancel; mLoginListener must be
                    // set before FlLogin is called.
                    mLoginListener.OnLoginCancel();
                }

                @Override
                public void closewindow() {
                    mLoginListener.OnLoginCancel();
                }
            });
        }
    }

    public void FlAccountManage() {
        // Status 0 is treated as not logged in, which gives only a tip in the current language.
        if (UiPublicFunctions.getLoginStatus(mContext) == 0) {
            TipToast.getToast(mContext).show(UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[UiStringValues.LANGUAGEINDEX]);
        } else {
            new ManagerAccountPopWindow(mContext, mGameInfo, mAccountManagerListener, mLoginListener, null).showWindow();
        }
    }

    public void FlShowToolBar(Activity activity, int place) {
        // For example, showing at place 1 and then at place 2 hides the first toolbar and builds a
        // new one; showing at 2 again just shows the existing one.
        if (mFloatToolbar == null || place != mToolbarPlace) {
            // Hiding first keeps the replaced toolbar from staying on screen.
            FlHideToolBar();
            mFloatToolbar = new FloatToolbar(activity, mAccountManagerListener, mLoginListener, mGameInfo, place);
            mToolbarPlace = place;
        }
        mFloatToolbar.show();
    }

    public void FlHideToolBar() {
        if (mFloatToolbar != null) {
            mFloatToolbar.hide();
        }
    }

    public void FlUniPayAsyn(String gameName, int price, String cporderid, String describe, String merpriv) {
        Intent intent = new Intent(mContext, FLSdkActivity.class);
        // The order travels as intent extras; FlUniPayAsyn returns at once, without a result.
        intent.putExtra("frmtype", 1);
        intent.putExtra("gameName", gameName);
        intent.putExtra("price", price);
        intent.putExtra("cporderid", cporderid);
        intent.putExtra("describe", describe);
        intent.putExtra("merpriv", merpriv);
        // mContext must be able to start activities, as an Activity can.
        mContext.startActivity(intent);
    }
}
