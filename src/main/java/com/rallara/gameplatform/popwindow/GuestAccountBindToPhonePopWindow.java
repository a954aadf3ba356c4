/*
 * Shows a popup that binds the current guest account to a mobile number. The user types a phone
 * number and asks for a verification code, which starts a 60-second cooldown on the code button.
 * The user then enters the code and confirms, and a random six-digit password is created. The
 * password goes with a third-party bind request when the stored account type is "2", and with a
 * quick register request otherwise. Every network callback turns into a Message on mHandler, which
 * does the toasts, the cooldown and the success path: notify the listener, run after-login setup,
 * dismiss, then show the success window.
 */
package com.rallara.gameplatform.popwindow;

import java.security.SecureRandom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterRequest;
import com.fl.gamehelper.protocol.ucenter.QuickLoginRegisterResponse;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAccountBoundResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * Window logic lives here, while BasePopWindow draws the frame; passing this to it lets its back
 * and close controls call backbuttonclick and closewindow.
 */
public class GuestAccountBindToPhonePopWindow implements PopWindowInterface,
														PopupWindow.OnDismissListener {
	private Context context;
	private GameInfo gameInfo;
	/**
	 * Multiplier from UiPublicFunctions.getScale; every pixel size and text size in the layout is
	 * a design value times this.
	 */
	private float scale;
	/**
	 * Design-space popup size; with scale 0.5 the window is (int)(0.5*610)=305 by
	 * (int)(0.5*550)=275 pixels.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	private TextView currentuser;
	private FLEditText edittextEmailorMobile;
	private FLEditText edittextCheckCode;
	private Button buttonOk;
	private TextView textTitle;
	private TextView textTitle2;
	private TextView textViewMemo;
	private Button buttonGetCheckCode;
	/**
	 * Outer listener, called only from backbuttonclick and closewindow, not from this object's own
	 * onDismiss.
	 */
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Built once and reused, so showing the window again after the bind-by-username window closes
	 * keeps the same view tree and typed text.
	 */
	private PopupWindow mPopupWindow;
	private FLOnAccountManagerListener fLOnAccountManagerListener;
	private FLOnLoginListener loginListener;
	
	/**
	 * All widgets are created here before createMyUi lays them out, so the listeners in createMyUi
	 * can reach them through fields. The field initializer for mHandler has already run by the
	 * time showWindow is called.
	 */
	public GuestAccountBindToPhonePopWindow(Context context,GameInfo gameInfo,FLOnAccountManagerListener fLOnAccountManagerListener,FLOnLoginListener loginListener,PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.onDismissListener = onDismissListener;
		this.fLOnAccountManagerListener = fLOnAccountManagerListener;
		this.loginListener = loginListener;
		scale = UiPublicFunctions.getScale(context);
		currentuser = new TextView(context);
		edittextEmailorMobile = new FLEditText(context);
		edittextCheckCode = new FLEditText(context);
		buttonOk = new Button(context);
		textTitle = new TextView(context);
		textTitle2 = new TextView(context);
		textViewMemo = new TextView(context);
		buttonGetCheckCode= new Button(context);
		PropertiesInfo propertiesInfo = PreferenceUtil.getPropertiesInfo(context);
		// When no stored properties exist, the current-user label is simply left blank.
		if(propertiesInfo != null){
			String accountName = propertiesInfo.username;
			currentuser.setText(accountName);
		}
		// Construction itself shows the popup; callers don't call a separate show method.
		showWindow();
	}
	
	private void showWindow() {
		// A fresh view is passed only as the anchor for showAtLocation; the window is centered, so
		// its position is not used.
		createPopWindow(new TextView(context));
	}

	public void createPopWindow(View parent) {
		// The null check makes later calls, such as the one from the bind-by-username window's
		// dismiss callback, reuse the existing window instead of building a second UI.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(createMyUi(),
					(int) (scale * designWidth), (int) (scale * designHeight));
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		// Applies the settings above to a window that may already exist;
		// setOnDismissListener(this) then sends dismissals to the local onDismiss.
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the whole view tree on a BasePopWindow. A title block sits 40*scale from the top and
	 * the input block 150*scale from the top. The input block stacks these in order: a phone row
	 * (input plus get-code button), the code input, the agreement row, the confirm button and a
	 * link to bind with a username instead.
	 */
	public View createMyUi() {
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale,
				true, true, false, this);
		LayoutParams baseWindowParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowParams);
		LayoutParams linearWindowTitleParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.VERTICAL);
		// Changing the margin after setLayoutParams still takes effect, because the view holds
		// this same params object until layout.
		linearWindowTitleParams.topMargin = (int) (40 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams linearTextTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textTitle.setLayoutParams(linearTextTitleParams);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setPadding(0, 0, 0, 0);
		textTitle.setText("手机号绑定(推荐)");
		TextPaint tp = textTitle.getPaint(); 
		tp.setFakeBoldText(true);  
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,35 * scale);
		linearWindowTitle.addView(textTitle);
		
		
		LayoutParams linearEditParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		// Same late margin change as the title block; it pushes the inputs below the title.
		linearEditParams.topMargin = (int) (150 * scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		// One drawable instance is the background of both input boxes.
		Drawable bgDrawable = UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+ "inputbox.png");
			LinearLayout.LayoutParams linearedittextEmailorMobileParams  = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
			linearedittextEmailorMobileParams.topMargin = (int) (10 * scale);
			LinearLayout linearedittextEmailorMobile = new LinearLayout(context);
			linearedittextEmailorMobile.setLayoutParams(linearedittextEmailorMobileParams);
			linearedittextEmailorMobile.setOrientation(LinearLayout.HORIZONTAL);
			linearedittextEmailorMobile.setGravity(Gravity.CENTER_VERTICAL);
			linearedittextEmailorMobile.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams edittextEmailorMobileParams  = new LinearLayout.LayoutParams(
					(int) (330 * scale), (int) (66 * scale));
			edittextEmailorMobile.setLayoutParams(edittextEmailorMobileParams);
			edittextEmailorMobile.setMinLines(1);
			edittextEmailorMobile.setHint(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTMOBILE[UiStringValues.LANGUAGEINDEX]);
			edittextEmailorMobile.setGravity(Gravity.CENTER_VERTICAL);
			edittextEmailorMobile.setPadding((int) (10 * scale), 0, 0, 0);
			edittextEmailorMobile.setTextSize(TypedValue.COMPLEX_UNIT_PX,(26 * scale));
			edittextEmailorMobile.setTextColor(Color.rgb(0, 0, 0));
			edittextEmailorMobile.setBackgroundDrawable(bgDrawable);
			linearedittextEmailorMobile.addView(edittextEmailorMobile);
			
			LinearLayout.LayoutParams buttonGetCheckCodeParams  = new LinearLayout.LayoutParams(
					(int) (160 * scale), (int) (66 * scale));
			buttonGetCheckCodeParams.leftMargin = (int) (16 * scale);
			buttonGetCheckCode.setLayoutParams(buttonGetCheckCodeParams);
			buttonGetCheckCode.setGravity(Gravity.CENTER);
			buttonGetCheckCode.setPadding(0, 0, 0, 0);
			buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,(26 * scale));
			buttonGetCheckCode.setTextColor(Color.WHITE);
			buttonGetCheckCode.setText(UiStringValues.ACCOUNTSECUTITYSETTING_GETCODE[UiStringValues.LANGUAGEINDEX]);
			buttonGetCheckCode.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+ "bluebutton.png"));
			// Only swaps the pressed and normal images; returning false lets the click still reach
			// the OnClickListener below.
			buttonGetCheckCode.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "bluebutton_click.png"));
					} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
						v.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "bluebutton.png"));
					}
					return false;
				}
			});
			buttonGetCheckCode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getVerifyCode();
				}
			});
			linearedittextEmailorMobile.addView(buttonGetCheckCode);
			linearEditText.addView(linearedittextEmailorMobile);
			
			
			LinearLayout.LayoutParams edittextCheckCodeParams = new LinearLayout.LayoutParams(
					(int) (506 * scale), (int) (66 * scale));
			edittextCheckCodeParams.topMargin = (int) (15 * scale);

			edittextCheckCode.setHint(UiStringValues.FINDPASSWORD_INPUTCHECKCODE[UiStringValues.LANGUAGEINDEX]);
			edittextCheckCode.setLayoutParams(edittextCheckCodeParams);
			edittextCheckCode.setMinLines(1);
			edittextCheckCode.setGravity(Gravity.CENTER_VERTICAL);
			edittextCheckCode.setPadding((int) (10 * scale), 0, 0, 0);
			edittextCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,(26 * scale));
			edittextCheckCode.setTextColor(Color.rgb(0, 0, 0));
			edittextCheckCode.setBackgroundDrawable(bgDrawable);
			linearEditText.addView(edittextCheckCode);
			
			LinearLayout.LayoutParams linearflsayParams = new LinearLayout.LayoutParams(
					(int) (506 * scale), (int) (50 * scale));
			linearflsayParams.topMargin = (int) (10 * scale);
			LinearLayout linearflsay = new LinearLayout(context);
			linearflsay.setLayoutParams(linearflsayParams);
			linearflsay.setGravity(Gravity.CENTER_VERTICAL);
			linearflsay.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
					(int) (50 * scale), (int) (50 * scale));
			CheckBox checkbox = new CheckBox(context);
	    	checkbox.setLayoutParams(checkboxParams);
	    	// An empty BitmapDrawable hides the platform check mark, so the background images
	    	// alone show the checked state.
	    	checkbox.setButtonDrawable(new BitmapDrawable());
	    	checkbox.setPadding(0, 0, 0, 0);
	    	// Set before the listener is attached, so no callback fires here; buttonOk starts
	    	// enabled with the normal image, which matches the checked state.
	    	checkbox.setChecked(true);
	    	checkbox.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+ "checked.png"));
	    	// Unchecking the agreement disables the confirm button and gives it the disabled
	    	// image; checking it again restores both.
	    	checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

	    		@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (isChecked) {
						buttonView.setBackgroundDrawable(UiPublicFunctions
									.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
											+ "checked.png"));

						buttonOk.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "longbluebutton.png"));

						buttonOk.setEnabled(true);
					} else {
						buttonView.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "unchecked.png"));

						buttonOk.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+ "longbluebutton_disable.png"));

						buttonOk.setEnabled(false);
					}
				}
			});
	    	
			TextView textSay1 = new TextView(context);
			textSay1.setTextColor(Color.rgb(0, 0, 0));
			textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(25 * scale));
			textSay1.setMinLines(1);
			textSay1.setText(UiStringValues.REGISTERWINDOW_HADREADSERVICE[UiStringValues.LANGUAGEINDEX]);
			
			TextView textSay2 = new TextView(context);
			textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(25 * scale));
			textSay2.setMinLines(1);
			textSay2.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
			textSay2.setTextColor(Color.rgb(21, 125, 250));
			textSay2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Opens the service agreement in its own popup; this window stays open under
					// it.
					new ProtocalPopWindow(context);
				}
			});
			
			linearflsay.addView(checkbox);
			linearflsay.addView(textSay1);
			linearflsay.addView(textSay2);
			linearEditText.addView(linearflsay);

			
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					(int) (370 * scale), (int) (66 * scale));
			buttonParams.topMargin = (int) (30 * scale);
			buttonOk.setText("验证身份");
			buttonOk.setLayoutParams(buttonParams);
			buttonOk.setGravity(Gravity.CENTER);
			buttonOk.setPadding(0, 0, 0, 0);
			buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,(30 * scale));
			buttonOk.setTextColor(Color.WHITE);
			buttonOk.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+ "longbluebutton.png"));
			// Same press-image swap as the get-code button; false keeps the click going to
			// toCheckVerifyCode.
			buttonOk.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "longbluebutton_click.png"));
					} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
						v.setBackgroundDrawable(UiPublicFunctions
								.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH
										+ "longbluebutton.png"));
					}
					return false;
				}
			});
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					toCheckVerifyCode();
				}
			});
			linearEditText.addView(buttonOk);
			LinearLayout.LayoutParams linearMemoParams = new LinearLayout.LayoutParams(
					(int) (506 * scale), LayoutParams.WRAP_CONTENT);
			linearMemoParams.topMargin = (int) (30 * scale);
			LinearLayout linearMemo = new LinearLayout(context);
			linearMemo.setLayoutParams(linearMemoParams);
			linearMemo.setOrientation(LinearLayout.HORIZONTAL);
			linearMemo.setGravity(Gravity.CENTER);
			textViewMemo.setTextColor(Color.rgb(21, 125, 250));
			textViewMemo.setText("你也可以使用用户名进行绑定");
			// Acts on ACTION_DOWN rather than on a click, so the switch happens on touch.
			// accountType "2" is passed as a boolean to the username bind window. When that window
			// closes, createPopWindow shows this same window again.
			textViewMemo.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						new BindAccountPopWindow(context,gameInfo , new PropertiesInfo(context).accountType.equals("2"),true,fLOnAccountManagerListener,loginListener,new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								createPopWindow(new View(context));
							}
						});
						// Dismissing here runs only this class's empty onDismiss, so the outer
						// onDismissListener is not told about the switch.
						mPopupWindow.dismiss();
					}
					return false;
				}
			});
			textViewMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(26 * scale));
			linearMemo.addView(textViewMemo);
			linearEditText.addView(linearMemo);

		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}
	
	/**
	 * Disables the button for 60000 ms, updating the label every 1000 ms; at 59000 ms left the
	 * label shows 59000/1000 = 59 seconds. It runs only from the 2014 message, which follows a
	 * successful send-code result. onFinish re-enables the button.
	 */
	private void startTimeCountDown(){
		buttonGetCheckCode.setEnabled(false);
		// 60秒后才可重新获取验证码
        new CountDownTimer(60000, 1000) {  
  
            @Override  
            public void onTick(long millisUntilFinished) {  
            	buttonGetCheckCode.setText(millisUntilFinished / 1000 + "秒后\n可重新获取");  
            }  
  
            @Override  
            public void onFinish() {  
            	buttonGetCheckCode.setText("重新获取");
            	buttonGetCheckCode.setEnabled(true);
            }
        }.start();  
       
	}
	
	/**
	 * Checks the phone format on the client before any network call; a bad number only shows a
	 * toast.
	 */
	private void getVerifyCode()
	{
		String accountBoundStr = edittextEmailorMobile.getText().toString().trim();
		 if (!ToolsUtil.checkPhone(accountBoundStr))
		 {
			 TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_PHONEERROR[UiStringValues.LANGUAGEINDEX]);
		 }
		 else requestGetVerifyCode();
	}
	
	/**
	 * Sends the send-code request. Its result, error and protocol-error callbacks lead to a toast,
	 * and on success to the cooldown through mHandler.
	 */
	private void requestGetVerifyCode() {

		NetDataEngine mDataEngine = new NetDataEngine(
				new NetDataCallBack() {

					@Override
					public void onResult(ResponseData aData) {
							// onResult does not look at aData; any result counts as a sent code.
							String sendPrompt = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
							// Puts the trimmed phone number into the prompt's "xxx" placeholder.
							// The field is read again at callback time, so edits made in the
							// meantime show up.
							sendPrompt = sendPrompt.replace("xxx", edittextEmailorMobile.getText().toString().trim());
							TipToast.getToast(context).show(sendPrompt);
							// Message 2014 makes the handler start the countdown.
							mHandler.sendEmptyMessage(2014);
					}

					@Override
					public void onError(ResponseErrorInfo aErrorInfo) {
						// Message 2003 shows the error text as a plain toast.
						showToastTips(2003,aErrorInfo.mErrorTips);
					}

					@Override
					public void onProtocolError(ResponseData aData) {
						showToastTips(2003,aData.tips);
					}
				}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		String bandNum = edittextEmailorMobile.getText().toString().trim();
		String emailFlag = "0";
		// Any input containing '@' is sent with emailFlag "1"; everything else is sent as "0".
		if(bandNum.indexOf("@") != -1)emailFlag = "1";
		// The same input string is sent in both account positions, with check type "0".
		String checkType = "0";
		SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection, bandNum,bandNum , checkType ,emailFlag, gameInfo );
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(
				mDataCollection);
		mDataEngine.setmResponse(sendCheckCodeResponse);
		// The request and the response object must both be set on the engine before connection
		// starts the exchange.
		mDataEngine.connection();
	}
	
	/**
	 * Checks run in order: phone format first, then a non-empty code. The server checks the code
	 * itself during the bind or register request, and each press makes a new password.
	 */
	private void toCheckVerifyCode()
	{
		String accountBoundStr = edittextEmailorMobile.getText().toString().trim();
		 if (!ToolsUtil.checkPhone(accountBoundStr))
		 {
			 TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_PHONEERROR[UiStringValues.LANGUAGEINDEX]);
		 }
		 else if (TextUtils.isEmpty(edittextCheckCode.getText().toString().trim())) {
				TipToast.getToast(context).show(UiStringValues.ACCOUNTSECUTITYSETTING_CHECKCODEERROR[UiStringValues.LANGUAGEINDEX]);
			} 
		 else register(accountBoundStr,generatePassword());
	}
	
	/**
	 * The password is six decimal digits from SecureRandom, such as "038215". It is a string, so
	 * leading zeros are kept. On success it is stored locally through savePwd, and the
	 * success window shows it.
	 */
	static String generatePassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(6);
		for (int i = 0; i < 6; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
	
	/**
	 * The phone number is used as the account name, so it must pass checkAccount as well as
	 * checkPhone. The generated password must pass checkPassword before any request is sent.
	 */
	private void register(String userName, String password) {
		if (!ToolsUtil.checkAccount(userName)) {
			TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]);
		} else if (!ToolsUtil.checkPassword(password)) {
			TipToast.getToast(context).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
		} else {
			PropertiesInfo propertiesInfo = new PropertiesInfo(context);
			// A fresh PropertiesInfo is read at this point, so the account type reflects what is
			// stored when the confirm button is pressed.
			if (propertiesInfo.accountType
					.equals("2"))
				requestThirdAccountBound(userName, password);
			else
				requestQuickLoginRegister(userName, password);

		}
	}
	
	/**
	 * Binds the existing third-party account to the phone number, using the generated password and
	 * the typed code.
	 */
	private void requestThirdAccountBound(final String userName, final String password)
	{
		NetDataEngine mDataEngine = new NetDataEngine(
				new NetDataCallBack() {

					@Override
					public void onResult(ResponseData aData) {
						// A result of any other response type produces no message, so the window
						// stays open with no feedback.
						if (aData instanceof ThirdAccountBoundResponse) {
							ThirdAccountBoundResponse thirdResponse = (ThirdAccountBoundResponse) aData;
							thirdResponse.savePropertiesInfo();
							thirdResponse.saveNickName();
							thirdResponse.savePropertiesInfo();
							// The username is read after the response's save calls, so the
							// password is stored under whatever name they saved.
							PreferenceUtil
							.savePwd(
									context,
									UserData.getPropertiesInfo(context).username,
									password);
							// Message 2002 starts the success path in mHandler.
							showToastTips(2002,thirdResponse.tips);
						}
					}

					@Override
					public void onError(ResponseErrorInfo aErrorInfo) {
						showToastTips(2003,aErrorInfo.mErrorTips);
					}

					@Override
					public void onProtocolError(ResponseData aData) {
						showToastTips(2003,aData.tips);
					}
				}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		ThirdAccountBoundRequest request = new ThirdAccountBoundRequest(
				mDataCollection, userName, password,
				"0",edittextCheckCode.getText().toString().trim(), gameInfo);
		request.setmUrl(UrlDef.GAME_TEST_URL);
		mDataEngine.setmRequest(request);
		ThirdAccountBoundResponse thirdAccountBoundResponse = new ThirdAccountBoundResponse(
				mDataCollection);
		mDataEngine.setmResponse(thirdAccountBoundResponse);
		mDataEngine.connection();
	}

	/**
	 * Same flow as requestThirdAccountBound, but for accounts whose type is not "2", using the
	 * quick register protocol.
	 */
	private void requestQuickLoginRegister(final String userName, final String password) {
		NetDataEngine mDataEngine = new NetDataEngine(
				new NetDataCallBack() {

					@Override
					public void onResult(ResponseData aData) {
						if (aData instanceof QuickLoginRegisterResponse) {
							QuickLoginRegisterResponse registResponse = (QuickLoginRegisterResponse) aData;
							registResponse.savePropertiesInfo();
							registResponse.saveNickName();
							registResponse.savePropertiesInfo();
							PreferenceUtil
							.savePwd(
									context,
									UserData.getPropertiesInfo(context).username,
									password);
							// Success goes through the same 2002 path as the third-party bind.
							showToastTips(2002,registResponse.tips);
						}
					}

					@Override
					public void onError(ResponseErrorInfo aErrorInfo) {
						showToastTips(2003,aErrorInfo.mErrorTips);
					}

					@Override
					public void onProtocolError(ResponseData aData) {
						showToastTips(2003,aData.tips);
					}
				}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		QuickLoginRegisterRequest request = new QuickLoginRegisterRequest(
				mDataCollection, userName, password,
				"0",edittextCheckCode.getText().toString().trim(), gameInfo);
		request.setmUrl(UrlDef.GAME_TEST_URL);
		mDataEngine.setmRequest(request);
		QuickLoginRegisterResponse registResponse = new QuickLoginRegisterResponse(
				mDataCollection);
		mDataEngine.setmResponse(registResponse);
		mDataEngine.connection();
	}
	
	
	/**
	 * Created as a field initializer, so it belongs to the Looper of the thread that builds this
	 * object. Posting through it keeps all the widget and window work from the network callbacks
	 * on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is null for message 2014, which sends no text.
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 20031:
				TipToast.getToast(context).showAtTop(tips);
				break;
			case 2002:
				// The listener is told of completion with 0 before after-login setup runs and
				// before the window closes.
				fLOnAccountManagerListener.OnSettingComplete(0);
				new UiPublicFunctions().initializeAfterLogin(context, gameInfo);
				TipToast.getToast(context).showAtTop(tips);
				// The window is closed before the success window opens; the input view still holds
				// its text, so the phone number can be read afterwards.
				mPopupWindow.dismiss();
				// The success window gets the trimmed phone number and a null dismiss listener.
				new RegisterSuccessPopWindow(context, gameInfo, edittextEmailorMobile.getText().toString().trim(), true, null);
				break;
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			case 2014:
				startTimeCountDown();
				break;
			}
		}
	};
	
	/**
	 * Messages come from the handler's pool and are posted, not run at once, so the UI work
	 * happens on the handler's thread.
	 */
	protected void showToastTips(int what, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on every dismissal of mPopupWindow, including the switch to the username window and the
	 * success path. It does nothing, which keeps those cases from reaching the outer listener.
	 */
	@Override
	public void onDismiss() {
	}

	@Override
	public void backbuttonclick() {
		// The outer listener is notified before the window is dismissed. Both are called, so
		// onDismissListener must be non-null when the window is closed this way.
		onDismissListener.onDismiss();
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		onDismissListener.onDismiss();
		mPopupWindow.dismiss();
	}
}
