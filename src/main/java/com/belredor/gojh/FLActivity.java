/*
 * Connects a game-platform SDK to the game. onCreate creates one static platform object, and
 * static methods let the game start login, account management, the toolbar and payments. The SDK's
 * listener callbacks become numbered events sent through callHaxe, each as a two-element array of
 * code and string payload aimed at the callback named by EVENT_CALLBACK. The static methods use
 * the object made in onCreate, so that must run first. A static flag tracks toolbar visibility so
 * the activity can hide the toolbar on pause and show it again on resume.
 */
package com.belredor.gojh;

import android.os.Bundle;

import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FLActivity extends CustomMainActivity implements FLOnLoginListener,FLOnAccountManagerListener,FLOnPayListener
{

    /**
     * Static so the static entry points can reach it; it stays null until onCreate runs.
     */
    private static FlGamePlatform mGamePlatform = null;

    /**
     * 初始化事件 FLActivity
     */
    public static int EVT_PLATFORM_FL_INIT_COMPLETE = 700;
    /**
     * Each code goes first in the argument array; 701 is shared by login cancel, login failure and
     * logout.
     */
    public static int EVT_PLATFORM_FL_NOT_LOGIN = 701;
    public static int EVT_PLATFORM_FL_LOGIN = 702;
    public static int EVT_PLATFORM_FL_BUY_FAIL = 703;
    public static int EVT_PLATFORM_FL_BUY_SUCCESS = 704;
    public static int EVT_PLATFORM_FL_BUY_USER_CANCEL = 705;

    private static String EVENT_CALLBACK = "onEvent";

    /**
     * Records whether the game asked for the toolbar, not whether it is on screen; onPause hides
     * it without clearing this flag.
     */
    private static boolean mToolbarIsShowing = false;

    /**
     * Place passed on every show, including the reshow in onResume.
     */
    private static int mFLToolBarPlace = 0;

    /**
     * Each creation replaces the static platform object and registers this instance for login,
     * account and pay callbacks.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 创建平台对象
        mGamePlatform = new FlGamePlatform(getContext());
        // 初始化
        mGamePlatform.FlGamePlatformInit();
        // 登录接口监听器
        mGamePlatform.setLoginListener(this);
        mGamePlatform.setAcountManagerListener(this);
        // 设置支付接口监听器
        mGamePlatform.setPayListener(this);
    }

    // 用户登录
    public static void login(boolean isAuto)
    {
        // 开始登录
        mGamePlatform.FlLogin(isAuto);

    }

    // 进入账号管理
    public static void enterAccountManage()
    {
        mGamePlatform.FlAccountManage();
    }
    // 显示飞流工具栏
    public static void showToolBar(int placeId)
    {
        // A second call while showing is ignored, so a new placeId only takes effect after
        // hideToolBar.
        if (!mToolbarIsShowing)
        {
            mToolbarIsShowing = true;
            mFLToolBarPlace = placeId;
            doShowToolBar();
        }
    }

    // 隐藏飞流工具栏
    public static void hideToolBar()
    {
        if (mToolbarIsShowing)
        {
            mToolbarIsShowing = false;
            doHideToolBar();
        }
    }

    static void doShowToolBar()
    {
        mGamePlatform.FlShowToolBar((FLActivity) getInstance(),mFLToolBarPlace);
    }

    static void doHideToolBar()
    {
        mGamePlatform.FlHideToolBar();
    }

    //执行支付命令
    public static void makePayment(String gameName, int price, String cporderid, String describe, String merpriv)
    {
        mGamePlatform.FlUniPayAsyn(gameName, price, cporderid, describe, merpriv);
    }


    @Override
    public void OnLoginComplete(String uuid, String sign_data,
                                String sign_timestamp) {
        // The payload is a JSON string with keys uuid, sign and timestamp; if a put throws, the
        // fields added so far are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("sign", sign_data);
            json.put("timestamp", sign_timestamp);
        } catch (JSONException e) {
        }
        CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_LOGIN, json.toString()});
    }

    @Override
    public void OnLoginCancel() {
        CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_NOT_LOGIN, ""});
    }

    @Override
    public void OnLoginFailed() {
        CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_NOT_LOGIN, ""});

    }

    @Override
    public void OnLogout() {
        CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_NOT_LOGIN, ""});
    }

    /**
     * Setting results are not forwarded; the code is ignored.
     */
    @Override
    public void OnSettingComplete(int code) {

    }

    @Override
    public void OnPayComplete(int payStatusCode) {
        // Status 0 maps to 704, 1 to 705 and 2 to 703; any other code sends no event.
        if (payStatusCode == 0) {
            CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_BUY_SUCCESS, ""});
        }
        else if (payStatusCode == 1)
        {
            CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_BUY_USER_CANCEL, ""});
        }
        else if (payStatusCode == 2)
        {
            CustomMainActivity.callHaxe(EVENT_CALLBACK, new Object[]{EVT_PLATFORM_FL_BUY_FAIL, ""});
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The flag stays true here, which is what lets onResume put the toolbar back at
        // mFLToolBarPlace.
        if (mToolbarIsShowing) {
            doHideToolBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToolbarIsShowing) {
            doShowToolBar();
        }
    }

}
