/*
 * Logs the player in as soon as it is constructed, with no UI other than toasts. If a uid is
 * already stored, it sends a direct-login request; otherwise it first sends an activation request
 * and logs in from that request's success callback. Each network callback posts a message to
 * mHandler, which reports success (2019) or failure (2020) to the login listener and shows the
 * server's tip text.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.ActiveUserRequest;
import com.fl.gamehelper.protocol.game.ActiveUserResponse;
import com.fl.gamehelper.protocol.ucenter.DirectLoginRequest;
import com.fl.gamehelper.protocol.ucenter.DirectLoginResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

public class LoginExNoPopWindow {

	private Context context;
	private GameInfo gameInfo;
	/**
	 * The handler calls it on both outcomes, so it must not be null.
	 */
	final FLOnLoginListener loginListener;

	public LoginExNoPopWindow(Context context, GameInfo gameInfo, FLOnLoginListener loginListener) {
		this.context = context;
    	this.gameInfo = gameInfo;
    	this.loginListener = loginListener;
    	login();
	}

	private void login() {
		// A non-empty stored uid means activation already happened.
		if (!TextUtils.isEmpty(ServiceInfo.getUid(this.context))) {
			//已激活过,直接调登录
			directLoginNetRequest();
		} else {
			//先激活,再调登录
			requestActive(true);
		}
	}

	/**
	 * When needLogin is true, a successful activation chains into the direct login. Any onResult
	 * counts as success; the response type is not checked.
	 */
	private void requestActive(final boolean needLogin) {
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData data) {
            	if (needLogin) {
                    GLogUtils.d("lyx", "激活成功");
            		directLoginNetRequest();
            	}
            }
            @Override
            public void onProtocolError(ResponseData arg0) {            	
      			// Activation failures also post 2020, so the listener gets OnLoginFailed even
      			// though no login was tried.
      			showToastTips(2020, arg0.tips);
            }
            @Override
            public void onError(ResponseErrorInfo error) {
      			showToastTips(2020, error.mErrorTips);
            }
        }, this.context);

        DataCollection mDataCollection = new DataCollection(this.context);
        mDataCollection.setmGameInfo(this.gameInfo);
        ActiveUserRequest request = new ActiveUserRequest(mDataCollection, this.gameInfo);
        // Activation and login both go to UrlDef.GAME_TEST_URL.
        request.setmUrl(UrlDef.GAME_TEST_URL);
        mDataEngine.setmRequest(request);
        ActiveUserResponse activeResponse = new ActiveUserResponse(mDataCollection);
        mDataEngine.setmResponse(activeResponse);
        mDataEngine.connection();
    }

	private void directLoginNetRequest() {
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData data) {
                // Only a DirectLoginResponse is handled; any other result triggers neither a
                // success nor a failure callback.
                if(data instanceof DirectLoginResponse) {
                    DirectLoginResponse response = (DirectLoginResponse)data;
                    // Both saves finish before 2019 is posted, so they are complete before the
                    // handler builds AccountInfo.
                    response.savePropertiesInfo();
                    response.saveNickName();
      				showToastTips(2019, response.tips);
                }
            }
            @Override
            public void onProtocolError(ResponseData arg0) {            	
      			showToastTips(2020, arg0.tips);
            }
            @Override
            public void onError(ResponseErrorInfo error) {
      			showToastTips(2020, error.mErrorTips);
            }
        }, this.context);
        DataCollection mDataCollection = new DataCollection(this.context);
        mDataCollection.setmGameInfo(this.gameInfo);
        DirectLoginRequest mCurrentRequest = new DirectLoginRequest(mDataCollection, this.gameInfo);
        mCurrentRequest.setmUrl(UrlDef.GAME_TEST_URL);
        mDataEngine.setmRequest(mCurrentRequest);
        DirectLoginResponse mCurrentResponse = new DirectLoginResponse(mDataCollection);
        mDataEngine.setmResponse(mCurrentResponse);
        mDataEngine.connection();
    }

	/**
	 * Packs the tip text into a message so the listener call and the toast run inside
	 * handleMessage.
	 */
	protected void showToastTips(int what, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

    protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 2019: 
	            AccountInfo accountInfo = new AccountInfo(context);
	            // The uuid, sign and timestamp come from a fresh AccountInfo read from the
	            // context.
	            loginListener.OnLoginComplete(accountInfo.getUuid(), accountInfo.getSign(),accountInfo.getTimestamp());
	            new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
				TipToast.getToast(context).showAtTop(tips);				
				break;
			case 2020:
				loginListener.OnLoginFailed();
				TipToast.getToast(context).show(tips);
				break;
			// Codes 20031 and 2003 only show the tip: 20031 at the top, 2003 at the default
			// position.
			case 20031:
				TipToast.getToast(context).showAtTop(tips);
				break;
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			}
		}
	};
}
