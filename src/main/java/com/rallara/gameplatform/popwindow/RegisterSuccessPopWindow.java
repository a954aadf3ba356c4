/*
 * Shows a centered, fixed-size popup after an account is registered or bound. It displays the
 * account name and the stored initial password, and lets the user either keep that password or set
 * a new one. The constructor reads the saved password, and createPopWindow builds the layout
 * through createUI and shows it. The button either dismisses at once or sends a change-password
 * request, whose callbacks post messages to mHandler; a success message saves the new password and
 * dismisses. Every dismissal, whatever its cause, runs the dismiss listener that reports login
 * completion and starts post-login initialization, so closing the window is the one exit into the
 * game.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordRequest;
import com.fl.gamehelper.protocol.ucenter.ChangePasswordResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

public class RegisterSuccessPopWindow implements PopWindowInterface {

	private Context mContext;

	private PopupWindow mPopupWindow;
	private GameInfo mGameInfo;
	private FLOnLoginListener mFlOnLoginListener;
	private String mAccountName;
	private TextView mTitle;
	private FLEditText mPasswordEditText;
	private Button mChangePasswordButton;

	/**
	 * Design size in unscaled units, multiplied by scale for both the popup and the base panel
	 * height; for example, scale 0.5 gives a 305 by 275 pixel window.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	private float scale;
	/**
	 * When true, the title and button use the binding labels, and typing in the password field no
	 * longer relabels the button.
	 */
	private boolean isFromBindAccountWindow = false;
	/**
	 * Password read from preferences in the constructor. It is shown as the initial password and
	 * sent as the old password in the change request.
	 */
	private String mPassword;

	public RegisterSuccessPopWindow(Context context, GameInfo gameInfo,
			String accountName, boolean isFromBindAccountWindow,
			FLOnLoginListener listener) {
		this.mGameInfo = gameInfo;
		this.mContext = context;
		this.mAccountName = accountName;
		this.isFromBindAccountWindow = isFromBindAccountWindow;
		// scale must be set before createPopWindow, because every size, margin and font in
		// createUI is multiplied by it.
		scale = UiPublicFunctions.getScale(mContext);
		mFlOnLoginListener = listener;
		// Keyed by the username from UserData rather than by mAccountName. Falls back to a fixed
		// default when nothing is stored for that user.
		mPassword = PreferenceUtil.getPwd(mContext, UserData.getPropertiesInfo(mContext).username, "123456");
		// Runs last so that every field createUI reads (scale, mAccountName, mPassword,
		// isFromBindAccountWindow) is already assigned.
		createPopWindow(new View(mContext));
	}

	/**
	 * 创建窗口
	 * 
	 * @param parentView
	 */
	public void createPopWindow(View parentView) {

		// The content is built only once. A second call reuses the existing window and views,
		// re-applies the settings and shows it again.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(createUI(), (int) (designWidth
					* scale), (int) (designHeight * scale));
		}
		// Focus is needed so the password field can take keyboard input; touches outside the
		// window do not dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation
				.getPopWindowAnimationStyle());
		mPopupWindow.update();

		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		// Fires on every dismissal path: an empty-field click, a successful change, the back
		// button and close. Each of them therefore ends by reporting login.
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (mFlOnLoginListener != null) {
							// Credentials come from an AccountInfo built at dismiss time, not from
							// values captured when the window opened.
							AccountInfo accountInfo = new AccountInfo(mContext);
							mFlOnLoginListener.OnLoginComplete(
									accountInfo.getUuid(),
									accountInfo.getSign(),
									accountInfo.getTimestamp());
							// Runs only when a listener was supplied, just like the login callback
							// above it.
							new UiPublicFunctions().initializeAfterLogin(mContext, mGameInfo);
						}
					}
				});
	}

	/**
	 * 创建UI布局
	 * 
	 * @return View
	 */
	private View createUI() {

		int titleFontSize = 35;
		int fontSize = 26;

		RelativeLayout rootLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		rootLayout.setLayoutParams(rootLayoutParams);

		// 弹窗基础布局
		BasePopWindow basePopWindowLayout = new BasePopWindow(mContext, scale, true,
				false, true, this);
		// The base panel gets the same scaled design height as the popup, so the two match in
		// size.
		RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (designHeight * scale));// 设置宽高
		basePopWindowLayout.setLayoutParams(baseWindowParams);

		// 标题
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.topMargin = (int) (40 * scale);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTitle = new TextView(mContext);
		if (isFromBindAccountWindow == true) {
			mTitle.setText("绑定成功");
		} else {
			mTitle.setText("注册成功");
		}
		mTitle.setLayoutParams(titleLayoutParams);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize * scale); // 设置字体大小
		mTitle.setTextColor(Color.BLACK);
		TextPaint titlePaint = mTitle.getPaint();
		titlePaint.setFakeBoldText(true); // 设置加粗字体
		basePopWindowLayout.addView(mTitle);

		// 最主要布局
		RelativeLayout.LayoutParams bodyContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The body starts 120 scaled units from the top, below the title at 40; at scale 0.5 that
		// is 60 pixels.
		bodyContainerParams.topMargin = (int) (120 * scale);
		LinearLayout bodyContainer = new LinearLayout(mContext);
		bodyContainer.setLayoutParams(bodyContainerParams);
		bodyContainer.setOrientation(LinearLayout.VERTICAL);

		// 账号显示容器布局
		LinearLayout.LayoutParams accountContainerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout accountContainer = new LinearLayout(mContext);
		accountContainerLayoutParams.leftMargin = (int) (100 * scale);
		accountContainer.setLayoutParams(accountContainerLayoutParams);
		accountContainer.setOrientation(LinearLayout.HORIZONTAL);

		TextView accountLabel = new TextView(mContext);
		accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale); // 设置字体大小
		accountLabel.setTextColor(Color.BLACK);
		accountContainer.addView(accountLabel);
		accountLabel.setText("账号:");

		LinearLayout.LayoutParams accountTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountTextLayoutParams.leftMargin = (int) (30 * scale);
		TextView accountText = new TextView(mContext);
		accountText.setLayoutParams(accountTextLayoutParams);
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale); // 设置字体大小
		accountText.setTextColor(Color.BLACK);
		accountText.setText(mAccountName);
		accountContainer.addView(accountText);

		bodyContainer.addView(accountContainer);

		// 密码显示容器布局
		LinearLayout.LayoutParams passwordContainerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout passwordContainer = new LinearLayout(mContext);
		passwordContainerLayoutParams.leftMargin = (int) (80 * scale);
		passwordContainerLayoutParams.topMargin = (int) (30 * scale);
		passwordContainer.setLayoutParams(passwordContainerLayoutParams);
		passwordContainer.setOrientation(LinearLayout.HORIZONTAL);

		TextView passwordLabel = new TextView(mContext);
		passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale); // 设置字体大小
		passwordLabel.setTextColor(Color.BLACK);
		passwordContainer.addView(passwordLabel);
		passwordLabel.setText("初始密码:");

		LinearLayout.LayoutParams passwordTextLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordTextLayoutParams.leftMargin = (int) (20 * scale);
		TextView passwordText = new TextView(mContext);
		passwordText.setLayoutParams(passwordTextLayoutParams);
		passwordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale); // 设置字体大小
		passwordText.setTextColor(Color.BLACK);
		// The stored password is shown as plain text, unlike the masked input field below.
		passwordText.setText(mPassword);
		passwordContainer.addView(passwordText);

		bodyContainer.addView(passwordContainer);

		// 提示文字
		LinearLayout.LayoutParams changePasswordTipLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changePasswordTipLayoutParams.leftMargin = (int) (80 * scale);
		changePasswordTipLayoutParams.topMargin = (int) (40 * scale);
		TextView changePasswordTip = new TextView(mContext);
		changePasswordTip.setLayoutParams(changePasswordTipLayoutParams);
		changePasswordTip
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale); // 设置字体大小
		changePasswordTip.setTextColor(Color.BLACK);
		changePasswordTip.setText("为了方便您记忆，您可设置新密码");
		bodyContainer.addView(changePasswordTip);

		// 密码输入框
		LinearLayout.LayoutParams passwordEditContainerLayoutParams = new LinearLayout.LayoutParams(
				(int) (380 * scale), (int) (66 * scale));
		passwordEditContainerLayoutParams.topMargin = (int) (20 * scale);
		passwordEditContainerLayoutParams.leftMargin = (int) (80 * scale);
		LinearLayout passwordEditContainer = new LinearLayout(mContext);
		passwordEditContainer.setOrientation(LinearLayout.HORIZONTAL);
		passwordEditContainer.setBackgroundDrawable(UiPublicFunctions
				.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH
						+ "inputbox.png"));
		passwordEditContainer.setLayoutParams(passwordEditContainerLayoutParams);

		LinearLayout.LayoutParams passwordEditLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPasswordEditText = new FLEditText(mContext);
		mPasswordEditText
				.setHint(UiStringValues.REGISTERWINDOW_PLEASEINPUTPASSWORD[UiStringValues.LANGUAGEINDEX]);
		// Input is masked. Whether the field is empty decides what a click on the button does.
		mPasswordEditText
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordEditText.setLayoutParams(passwordEditLayoutParams);
		mPasswordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the registration flow relabels the button: any text shows the
				// reset-and-enter label, and empty text restores the default-password label.
				// mChangePasswordButton is created later in this method but before the window is
				// shown, so it exists by the time the user can type.
				if (isFromBindAccountWindow == false) {
					int length = s.toString().length();
					if (length > 0) {
						mChangePasswordButton.setText("重设密码并进入游戏");
					} else {
						mChangePasswordButton.setText("使用默认密码登录");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordEditContainer.addView(mPasswordEditText);

		bodyContainer.addView(passwordEditContainer);

		// 修改密码按钮
		mChangePasswordButton = new Button(mContext);
		LinearLayout.LayoutParams changePasswordButtonLayoutParams = new LinearLayout.LayoutParams(
				(int) (370 * scale), (int) (66 * scale));
		changePasswordButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		changePasswordButtonLayoutParams.topMargin = (int) (40 * scale);

		mChangePasswordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize * scale); // 设置字体大小
		TextPaint changePasswordButtonPaint = mChangePasswordButton.getPaint();
		mChangePasswordButton.setPadding(0, 0, 0, 0);
		changePasswordButtonPaint.setFakeBoldText(true);
		mChangePasswordButton.setLayoutParams(changePasswordButtonLayoutParams);
		if (isFromBindAccountWindow == true) {
			mChangePasswordButton.setText("进入游戏");
		} else {
			mChangePasswordButton.setText("使用默认密码登录");
		}
		mChangePasswordButton.setTextColor(Color.WHITE);
		mChangePasswordButton.setBackgroundDrawable(UiPublicFunctions
				.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH
						+ "longbluebutton.png"));
		// Swaps in the pressed image on ACTION_DOWN and restores the normal image on ACTION_UP.
		// Returning false leaves the event unconsumed, so the click listener still fires.
		mChangePasswordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrawable(mContext,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrawable(mContext,
											UiStringValues.POPWINDOWPICPATH
													+ "longbluebutton.png"));
				}
				return false;
			}
		});

		mChangePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field means keeping the stored password, and dismissing alone triggers
				// the login callback. Otherwise the request is sent and the window stays open
				// until the response arrives; this holds in the binding flow too.
				String password = mPasswordEditText.getText().toString();
				if (null == password || password.length() <= 0) {
					mPopupWindow.dismiss();
				} else {
					requestEditPwd(mPassword, mPasswordEditText.getText()
							.toString());
				}
			}
		});
		bodyContainer.addView(mChangePasswordButton);
		basePopWindowLayout.addView(bodyContainer);
		rootLayout.addView(basePopWindowLayout);
		return rootLayout;
	}

	/**
	 * 修改密码网络请求
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	private void requestEditPwd(final String oldPassword,
			final String newPassword) {
		// None of these callbacks touch views directly. They post through showToastTips, so toasts
		// and dismissal run on mHandler's thread.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData data) {
				// Only a ChangePasswordResponse counts as success. Any other result type is
				// ignored, which leaves the window open with no message.
				if (data instanceof ChangePasswordResponse) {
					// 重置UserData密码
					PreferenceUtil.savePwd(mContext, UserData.getPropertiesInfo(mContext).username,
							newPassword);
					// 显示提示并关闭窗口
					showToastTips(2002, data.tips);
				}
			}

			// A connection failure shows a toast with code 2003 and leaves the window open, so the
			// user can retry or clear the field.
			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				// 通讯连接失败
				showToastTips(2003,
						errorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData responseData) {
				// 提示错误码
				showToastTips(2003, responseData.tips);
			}
		}, mContext);

		// The request carries the device data from DataCollection, the game info, and the old and
		// new passwords.
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(mGameInfo);
		ChangePasswordRequest request = new ChangePasswordRequest(
				mDataCollection, oldPassword, newPassword, mGameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);

		ChangePasswordResponse changePwdResponse = new ChangePasswordResponse(
				mDataCollection);
		mDataEngine.setmResponse(changePwdResponse);
		// Starts the request. The outcome arrives only through the callbacks set up above.
		mDataEngine.connection();
	}

	/**
	 * Handle UI
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is a field initializer, so it exists before the constructor
			// body runs and is bound to the Looper of the thread that constructs this window.
			String tips = (String) msg.obj;

			// Code 2002 shows the toast and then dismisses, which in turn triggers login. Code
			// 2003 only shows the toast, code 20031 shows it at the top, and any other code is
			// ignored.
			switch (msg.what) {
			case 2002:
				// 显示收到的提示条消息
				TipToast.getToast(mContext).show(tips);
				mPopupWindow.dismiss();
				break;

			case 2003:
				// 显示收到的提示条消息
				TipToast.getToast(mContext).show(tips);
				break;

			case 20031:
				// 显示收到的提示条消息
				TipToast.getToast(mContext).showAtTop(tips);
				break;
			}
		}
	};

	/**
	 * 给外部调用,使其可以在外部让操作这个消息的handler进行更新UI等操作
	 * 
	 * @param what
	 * @param tips
	 */
	protected void showToastTips(int what, String tips) {
		// obtainMessage takes a pooled message already targeted at mHandler. sendMessage queues
		// it, so the toast runs later even when called from the handler's own thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	@Override
	public void backbuttonclick() {
		// Dismissing here also fires the dismiss listener, so the back button counts as finishing
		// with the current stored password.
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		// Closing has the same effect as back: the dismiss listener reports login completion.
		mPopupWindow.dismiss();
	}

}
