/*
 * Shows a username-and-password form over the game and binds the current account to it. The bind
 * button validates both fields and sends one of two binding requests through NetDataEngine. The
 * network callbacks only post a message to mHandler, and handleMessage then does all window work
 * on the thread that built this object: it either shows the error text or finishes the bind. The
 * PopupWindow is created and shown inside the constructor, so the two fields hold their views once
 * construction ends. Back and close must tell the caller through onDismissListener, because
 * nothing else here does.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.AccountResponse;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterRequest;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterResponse;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * Binds the logged-in guest (or, when isThirdAccount, third-party) account to a username and
 * password; on success the account is stored and the "绑定成功" window opens.
 */
public class BindAccountPopWindow implements PopWindowInterface {
	private Context context;
	private GameInfo gameInfo;
	private boolean isThirdAccount;
	private boolean showBack;
	private float scale;
	/**
	 * Layout is done in design pixels for a 610x550 window, and every size and margin below is
	 * multiplied by scale, so at scale 1.5 the window is 915x825 pixels.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	private PopupWindow mPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Told OnSettingComplete(0) after a successful bind, before this window closes.
	 */
	private FLOnAccountManagerListener accountListener;
	/**
	 * Kept as fields because the click handler reads both, and handleMessage reads the user name
	 * again after a successful bind.
	 */
	private FLEditText edittextUserName;
	private FLEditText edittextPassword;

	public BindAccountPopWindow(Context context, GameInfo gameInfo, boolean isThirdAccount, boolean showBack, FLOnAccountManagerListener accountManagerListener, FLOnLoginListener loginListener, PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.isThirdAccount = isThirdAccount;
		this.showBack = showBack;
		this.accountListener = accountManagerListener;
		this.onDismissListener = onDismissListener;
		scale = UiPublicFunctions.getScale(context);
		// Shown as soon as it is constructed, like its siblings
		mPopupWindow = new PopupWindow(createMyUi(), (int) (scale * designWidth), (int) (scale * designHeight));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		// The new TextView serves only as the anchor for showAtLocation; with Gravity.CENTER and
		// zero offsets the window is centred.
		mPopupWindow.showAtLocation(new TextView(context), Gravity.CENTER, 0, 0);
	}

	private View createMyUi() {
		// BasePopWindow gets this object as its PopWindowInterface, so its back and close buttons
		// end in backbuttonclick and closewindow below.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale, true, showBack, true, this);
		basePopWindowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutParams linearParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = (int) (60 * scale);
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(linearParams);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText("用户名绑定");
		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linear.addView(textTitle);

		// The user name box sits 60 design pixels under the title and the password box only 15
		// under the user name box.
		edittextUserName = createEditText("请输入用户名", 60);
		linear.addView(edittextUserName);
		edittextPassword = createEditText("请输入密码", 15);
		edittextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		linear.addView(edittextPassword);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (370 * scale), (int) (66 * scale));
		buttonParams.topMargin = (int) (40 * scale);
		Button buttonOk = new Button(context);
		buttonOk.setLayoutParams(buttonParams);
		buttonOk.setGravity(Gravity.CENTER);
		buttonOk.setPadding(0, 0, 0, 0);
		buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		buttonOk.setTextColor(Color.WHITE);
		buttonOk.setText("绑定");
		buttonOk.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		// Swaps in the pressed image on down and the normal one on up; returning false lets the
		// button still handle the touch and fire onClick.
		buttonOk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields are trimmed before checking, so leading or trailing spaces never
				// reach the server.
				bind(edittextUserName.getText().toString().trim(), edittextPassword.getText().toString().trim());
			}
		});
		linear.addView(buttonOk);
		basePopWindowLayout.addView(linear);
		return basePopWindowLayout;
	}

	/**
	 * Makes a 506x66 input box; topMargin is in design pixels, so 60 at scale 0.5 becomes 30
	 * pixels.
	 */
	private FLEditText createEditText(String hint, int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (506 * scale), (int) (66 * scale));
		params.topMargin = (int) (topMargin * scale);
		FLEditText editText = new FLEditText(context);
		editText.setLayoutParams(params);
		editText.setHint(hint);
		editText.setMinLines(1);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		editText.setTextColor(Color.rgb(0, 0, 0));
		editText.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "inputbox.png"));
		return editText;
	}

	private void bind(final String userName, final String password) {
		// Each check fails fast with a toast in the language chosen by LANGUAGEINDEX and sends
		// nothing.
		if (!ToolsUtil.checkAccount(userName)) {
			TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]);
			return;
		}
		if (!ToolsUtil.checkPassword(password)) {
			TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
			return;
		}
		// A fresh engine is made for each click, and its callbacks only hand the outcome to
		// mHandler as code 2002 or 2003.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				// Only an AccountResponse is stored and reported; a result of any other type posts
				// no message and leaves the window open.
				if (aData instanceof AccountResponse) {
					AccountResponse response = (AccountResponse) aData;
					response.savePropertiesInfo();
					response.saveNickName();
					// The name is read back after savePropertiesInfo has run, so the password is
					// filed under the name PreferenceUtil holds after that call, not under the
					// text in the box.
					PreferenceUtil.savePwd(context, PreferenceUtil.getPropertiesInfo(context).username, password);
					showToastTips(2002, response.tips);
				}
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		ProtocolRequest request;
		// isThirdAccount picks both the request and its matching response parser; the two requests
		// take the same arguments.
		if (isThirdAccount) {
			request = new ThirdAccountBoundRequest(mDataCollection, userName, password, "1", "", gameInfo);
			mDataEngine.setmResponse(new ThirdAccountBoundResponse(mDataCollection));
		} else {
			request = new QuickLoginRegisterRequest(mDataCollection, userName, password, "1", "", gameInfo);
			mDataEngine.setmResponse(new QuickLoginRegisterResponse(mDataCollection));
		}
		request.setmUrl(UrlDef.GAME_TEST_URL);
		mDataEngine.setmRequest(request);
		// Starts the request; the result arrives later in one of the three callbacks above.
		mDataEngine.connection();
	}

	// 2002: bound, 2003: error tips
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 2002:
				// Order matters: the listener and the login setup run first, then this window
				// closes and the success window opens with the trimmed name from the box. This
				// dismiss does not reach onDismissListener, because no dismiss listener is set on
				// mPopupWindow.
				accountListener.OnSettingComplete(0);
				new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
				TipToast.getToast(context).showAtTop(tips);
				mPopupWindow.dismiss();
				new RegisterSuccessPopWindow(context, gameInfo, edittextUserName.getText().toString().trim(), true, null);
				break;
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			}
		}
	};

	/**
	 * Wraps a code and its text in a Message, so a callback on any thread can hand them to
	 * mHandler.
	 */
	protected void showToastTips(int what, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	@Override
	public void backbuttonclick() {
		// Back and close act alike: the window goes away and the caller's onDismissListener, which
		// must not be null, is told.
		mPopupWindow.dismiss();
		onDismissListener.onDismiss();
	}

	@Override
	public void closewindow() {
		mPopupWindow.dismiss();
		onDismissListener.onDismiss();
	}
}
