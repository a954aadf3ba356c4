/*
 * Shows a centered popup that asks for a phone number, requests a verification code for it and, on
 * success, moves on to PhoneNumberRegisterPopWindow. The constructor builds the view tree once and
 * shows it, and createPopWindow can later reshow the same PopupWindow, so typed text is kept.
 * Network callbacks never touch views directly: they go through showToastTips to mHandler, whose
 * message code picks toast-only or toast-and-advance. The link at the bottom swaps to
 * RegisterPopWindow, whose back and close both bring this window back. This window's own back and
 * close notify the caller's PopWindowInterface and then dismiss.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

public class FailedGetPhoneNumberPopWindow implements PopWindowInterface {
	private Context mContext = null;
	/**
	 * Created once in createPopWindow and dismissed before each hand-off to another window, so
	 * showWindow can reuse it.
	 */
	private PopupWindow mPopupWindow;
	private GameInfo mGameInfo = null;
	private FLEditText mPhoneNumberEditText = null;
	/**
	 * The caller's interface, notified on back and close and handed on to
	 * PhoneNumberRegisterPopWindow. It may be null.
	 */
	private PopWindowInterface mPopWindowInterface = null;
	private FLOnLoginListener mFlOnLoginListener = null;
	private float scale;
	
	/**
	 * The layout is drawn for a 610 by 550 design and multiplied by scale, so at scale 0.5 the
	 * popup is 305 by 275 px.
	 */
	private final int designWidth = 610;
	private final int designHeight = 550;

	// 信息提示
	protected Handler mHandler = new Handler() {
		// Created with no looper argument, the Handler runs on the thread that built this object.
		// The views below are therefore touched there, whichever thread the network callback used.
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			// Code 2002 is the success path: this window closes and the registration popup opens
			// with the trimmed number and the original mPopWindowInterface, not this instance.
			case 2002:
				TipToast.getToast(mContext).show(tips);
				mPopupWindow.dismiss();
				new PhoneNumberRegisterPopWindow(mContext, mGameInfo, mPhoneNumberEditText.getText().toString().trim(),
						mFlOnLoginListener, mPopWindowInterface);
				break;
			case 2003:
				TipToast.getToast(mContext).show(tips);
				break;
			// Same as 2003, but the toast is shown at the top of the screen.
			case 20031:
				TipToast.getToast(mContext).showAtTop(tips);
				break;
			}
		}
	};

	public FailedGetPhoneNumberPopWindow(Context context, GameInfo gameInfo, FLOnLoginListener flOnLoginListener,
			PopWindowInterface popWindowInterface) {
		mContext = context;
		mGameInfo = gameInfo;
		mPopWindowInterface = popWindowInterface;
		mFlOnLoginListener = flOnLoginListener;
		scale = UiPublicFunctions.getScale(mContext);
		// A new TextView serves only as the anchor view passed to showAtLocation.
		createPopWindow(new TextView(mContext));
	}
	
	public void createPopWindow(View parentView) {
		// The content is built only on the first call. Reshowing from showWindow reuses the same
		// views, including the number already entered.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(createFailedGetPhoneNumberUI(), (int) (designWidth * scale), (int) (designHeight * scale));
		}
		// Focusable lets the inner EditText take keyboard input. These settings and update are
		// reapplied on every show.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	private View createFailedGetPhoneNumberUI() {
		int fontSize = 35;
		RelativeLayout rootLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParams);

		// 标题部分
		BasePopWindow basePopWindowLayout = new BasePopWindow(mContext, scale, true,
				true, true, FailedGetPhoneNumberPopWindow.this);
		// The BasePopWindow above receives this instance as its PopWindowInterface. The children
		// added to it are placed only by top margins of 50, 120, 200, 320 and 460 design pixels,
		// each times scale.
		RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, (int) (designHeight * scale));
		basePopWindowLayout.setLayoutParams(baseWindowParams);
		
		RelativeLayout.LayoutParams windowTitleParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linearWindowTitle = new LinearLayout(mContext);
		linearWindowTitle.setLayoutParams(windowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		// The margin is set after setLayoutParams, but it is the same params object, so it still
		// applies at the next layout pass.
		windowTitleParams.topMargin = (int) (50 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView windowTitleText = new TextView(mContext);
		windowTitleText.setTextColor(Color.rgb(0, 0, 0));
		windowTitleText.setText("手机号注册" + " (" + "推荐" + ")");
		TextPaint windowTitleTp = windowTitleText.getPaint();
		windowTitleTp.setFakeBoldText(true);
		windowTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale);
		linearWindowTitle.addView(windowTitleText);
		basePopWindowLayout.addView(linearWindowTitle);
		
		// 说明文字
		RelativeLayout.LayoutParams tipTextLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tipTextLayoutParams.topMargin = (int) (120 * scale);
		tipTextLayoutParams.leftMargin = (int) (80 * scale);
		tipTextLayoutParams.rightMargin = (int) (50 * scale);

		TextView tipTextView = new TextView(mContext);
		tipTextView.setLayoutParams(tipTextLayoutParams);
		tipTextView.setText("手机号注册后即可登录也可作为密保手机找回密码");
		tipTextView.setTextColor(Color.rgb(0, 0, 0));
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		basePopWindowLayout.addView(tipTextView);

		// 输入手机号
		RelativeLayout.LayoutParams phoneNumberEditLayoutParams = new RelativeLayout.LayoutParams(
			(int) (450 * scale), (int) (66 * scale));
		phoneNumberEditLayoutParams.topMargin = (int) (200 * scale);
		phoneNumberEditLayoutParams.leftMargin = (int) (80 * scale);

		LinearLayout linearPhoneNumber = new LinearLayout(mContext);
		linearPhoneNumber.setLayoutParams(phoneNumberEditLayoutParams);
		linearPhoneNumber.setPadding(0, (int) (2 * scale), 0, 0);
		linearPhoneNumber.setOrientation(LinearLayout.VERTICAL);
		Drawable inputBgDrawable = UiPublicFunctions.getMyDrawable(mContext,
				UiStringValues.POPWINDOWPICPATH + "inputbox.png");
		linearPhoneNumber.setBackgroundDrawable(inputBgDrawable);
		linearPhoneNumber.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams phoneNumberEditParams = new LinearLayout.LayoutParams(
			(int) (320 * scale), (int) (78 * scale));
		phoneNumberEditParams.bottomMargin = 0;
		phoneNumberEditParams.topMargin = 0;
		phoneNumberEditParams.gravity = Gravity.CENTER_VERTICAL;
		
		mPhoneNumberEditText = new FLEditText(mContext);
		mPhoneNumberEditText.setLayoutParams(phoneNumberEditParams);
		mPhoneNumberEditText.setHint("请输入手机号码");
		mPhoneNumberEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		mPhoneNumberEditText.setTextColor(Color.rgb(0, 0, 0));
		mPhoneNumberEditText.setMinLines(1);
		mPhoneNumberEditText.setBackgroundDrawable(new BitmapDrawable());
		mPhoneNumberEditText.setGravity(Gravity.CENTER_VERTICAL);
		// 设置为电话号码输入
		mPhoneNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		linearPhoneNumber.addView(mPhoneNumberEditText);
		basePopWindowLayout.addView(linearPhoneNumber);

		// 发送验证码按钮
		RelativeLayout.LayoutParams verifyButtonLayoutParams = new RelativeLayout.LayoutParams(
			(int) (370 * scale), (int) (66 * scale));
		verifyButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		verifyButtonLayoutParams.topMargin = (int) (320 * scale);

		Button verifyButton = new Button(mContext);
		verifyButton.setPadding(0, 0, 0, 0);
		verifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * scale);
		TextPaint verifyButtonPaint = verifyButton.getPaint();
		verifyButtonPaint.setFakeBoldText(true);
		verifyButton.setLayoutParams(verifyButtonLayoutParams);
		verifyButton.setText("验证身份");
		verifyButton.setTextColor(Color.WHITE);
		basePopWindowLayout.addView(verifyButton);
		verifyButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext,
				UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));

		// 处理按钮背景点击状态
		verifyButton.setOnTouchListener(new View.OnTouchListener() {
			// Swaps between the normal and pressed images on down and up. Returning false keeps
			// the click listener below firing.
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					paramView
							.setBackgroundDrawable(UiPublicFunctions
									.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
					paramView.setBackgroundDrawable(
							UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				return false;
			}
		});
		//点击按钮
		verifyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				requestGetVerifyCode();
			}
		});

		// 普通注册
		RelativeLayout.LayoutParams tipNormalRegisterButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipNormalRegisterButtonParams.topMargin = (int) (460 * scale);
		tipNormalRegisterButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView normalRegisterButton = new TextView(mContext);
		normalRegisterButton.setLayoutParams(tipNormalRegisterButtonParams);
		normalRegisterButton.setTextColor(Color.rgb(21, 125, 250));
		normalRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		normalRegisterButton.setText("您也可以使用用户名进行注册");
		basePopWindowLayout.addView(normalRegisterButton);
		normalRegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				gotoRegister();
			}
		});
		rootLayout.addView(basePopWindowLayout);
		return rootLayout;
	}

	/*
	 * 切换至普通注册
	 */
	private void gotoRegister() {
		mPopupWindow.dismiss();
		// Both callbacks reshow this window instead of forwarding to mPopWindowInterface, so
		// leaving plain registration returns here.
		new RegisterPopWindow(mContext, mGameInfo, mFlOnLoginListener, new PopWindowInterface() {

			@Override
			public void backbuttonclick() {
				showWindow();
			}

			@Override
			public void closewindow() {
				showWindow();
			}
		});
	}

	private void requestGetVerifyCode() {
		// A number that fails ToolsUtil.checkPhone shows a toast and returns before any request is
		// built.
		if (!ToolsUtil.checkPhone(mPhoneNumberEditText.getText().toString()
				.trim())) {
			TipToast.getToast(mContext)
					.show(UiStringValues.FINDPASSWORD_PHONEERROR[UiStringValues.LANGUAGEINDEX]);// 手机号码无效
			return;
		}

		NetDataEngine mDataEngine = new NetDataEngine(
				new NetDataCallBack() {
					@Override
					public void onResult(ResponseData aData) {
						String str = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
						// The prompt template has its "xxx" marker replaced by the trimmed number
						// before it is sent as message 2002.
						str = str.replace("xxx", mPhoneNumberEditText.getText().toString().trim());
						showToastTips(2002,
								str);// 验证码已经发送至
					}

					@Override
					public void onError(ResponseErrorInfo aErrorInfo) {
						showToastTips(2003, aErrorInfo.mErrorTips);
					}

					@Override
					public void onProtocolError(ResponseData aData) {
						showToastTips(2003, aData.tips);
					}
				}, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(mGameInfo);

		// The same trimmed number is sent both as the second constructor argument and as bandNum.
		// checkType and emailFlag are both "0".
		String bandNum = mPhoneNumberEditText.getText().toString().trim();
		String emailFlag = "0";
		String checkType = "0";

		SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection,
				mPhoneNumberEditText.getText().toString().trim(), bandNum, checkType, emailFlag, mGameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		// The request and the response are attached before connection() starts the call, whose
		// outcome reaches the callback above.
		mDataEngine.setmRequest(request);
		SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(mDataCollection);
		mDataEngine.setmResponse(sendCheckCodeResponse);
		mDataEngine.connection();
	}

	/**
	 * 发送信息
	 */
	protected void showToastTips(int what, String tips) {
		// obtainMessage gives a pooled Message bound to mHandler. what selects the case in
		// handleMessage, and obj carries the tip text.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	private void showWindow() {
		// The Runnable is run directly, not posted, so the window is reshown synchronously on the
		// calling thread.
		new Runnable() {
			public void run() {
				createPopWindow(new TextView(mContext));
			}
		}.run();
	}

	@Override
	public void backbuttonclick() {
		// The caller is notified before the dismiss. A null interface only skips the notice.
		if (mPopWindowInterface != null) {
			mPopWindowInterface.backbuttonclick();
		}
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		// Close follows the same order as back: notify the caller if present, then dismiss.
		if (mPopWindowInterface != null) {
			mPopWindowInterface.closewindow();
		}
		mPopupWindow.dismiss();
	}
}
