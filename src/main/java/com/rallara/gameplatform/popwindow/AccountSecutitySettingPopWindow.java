/*
 * Shows a popup dialog that binds a phone number or an email address to the logged-in account by
 * sending a check code and then verifying it. The constructor creates the widgets, fills in the
 * username from saved preferences and opens the window through showNextTypeBoundWindow, which also
 * runs each time the user switches between phone and email. The get-code button validates the
 * input, applies a 60-second guard and calls the send-code service. The success callback posts to
 * mHandler, which starts the button countdown. The confirm button validates both fields and calls
 * the verify service. A success reply closes the window and reports completion to the
 * account-manager listener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeRequest;
import com.fl.gamehelper.protocol.ucenter.VerifyCheckcodeResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * Acts as the PopWindowInterface target for BasePopWindow's back and close buttons, and as the
 * popup's dismiss listener so it can forward dismissal to the caller.
 */
public class AccountSecutitySettingPopWindow  implements PopWindowInterface,PopupWindow.OnDismissListener
{
	private PopupWindow mPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	private GameInfo gameInfo;
	private Context context;
	/**
	 * Time of the last send-code request, in whole seconds since the epoch. -1 means no request
	 * has been made, or the address was edited since, so the next request goes out without a wait.
	 */
	private long oldTime = -1;
	/**
	 * Screen scale factor; every size and margin below is a design-pixel value multiplied by it.
	 */
	private float scale;
	//0表示手机绑定 1表示邮箱绑定
	private int boundType = 0;
	private TextView currentuser;
	private FLEditText edittextEmailorMobile;
	private FLEditText edittextCheckCode;
	private Button buttonOk;
	private TextView textTitle;
	private TextView textTitle2;
	private TextView textViewMemo;
	private Button buttonGetCheckCode;
	private FLOnAccountManagerListener fLOnAccountManagerListener;
	/**
	 * Design size of the popup in pixels before scaling; with scale 0.5 the window is 305 by 275.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	/**
	 * The widgets are built here, before any layout exists, because showNextTypeBoundWindow sets
	 * their texts and hints before createMyUi adds these same instances to the layout.
	 */
	public AccountSecutitySettingPopWindow(Context context,GameInfo gameInfo,int boundType,FLOnAccountManagerListener fLOnAccountManagerListener,PopupWindow.OnDismissListener onDismissListener)
	{
		this.context = context;
		this.gameInfo = gameInfo;
		this.boundType = boundType;
		this.onDismissListener = onDismissListener;
		this.fLOnAccountManagerListener = fLOnAccountManagerListener;
		scale=UiPublicFunctions.getScale(context);
		currentuser = new TextView(context);
		edittextEmailorMobile = new FLEditText(context);
		edittextCheckCode = new FLEditText(context);
		buttonOk = new Button(context);
		textTitle = new TextView(context);
		textTitle2 = new TextView(context);
		textViewMemo = new TextView(context);	
		buttonGetCheckCode = new Button(context);	
		
		
		PropertiesInfo propertiesInfo = PreferenceUtil.getPropertiesInfo(context);
		// With no saved properties the username label stays blank.
		if(propertiesInfo!=null)
		{
			String accountName = propertiesInfo.username;
			currentuser.setText(accountName);
		}
		
		showNextTypeBoundWindow();//显示当前类型的绑定界面
	}
	
	private void showWindow()
	{
		// A new, unattached TextView is passed only as the anchor for showAtLocation, since no
		// parent view from the caller is at hand here.
		createPopWindow(new TextView(context));
	}	
	private CountDownTimer countDownTimer = null;
	
	/**
	 * Builds the popup and its view tree only on the first call; later calls reuse the same
	 * PopupWindow and widgets, reapply the window settings and show it again centred.
	 */
	public void createPopWindow(View parent)
	{
		if (mPopupWindow == null)
		{
			mPopupWindow = new PopupWindow(createMyUi(), (int)(scale*designWidth), (int)(scale*designHeight));
		}
		// Focusable so the edit texts can take keyboard input. ADJUST_RESIZE lets the popup shrink
		// when the soft keyboard opens.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		// Routes every dismissal, including one done in showNextTypeBoundWindow before reshowing,
		// to onDismiss and from there to the caller's listener.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(parent,Gravity.CENTER,0,0);
		
	}
	
	/**
	 * Lays out a title block and a form block inside BasePopWindow. The form's 150-pixel top
	 * margin places it below the title, since both are added straight to the base layout with
	 * relative layout params.
	 */
	public View createMyUi()
	{
		// The last argument registers this object for BasePopWindow's back and close callbacks;
		// the boolean flags are passed as they stand.
		BasePopWindow basePopWindowLayout = new BasePopWindow(context,scale,true,true,false,AccountSecutitySettingPopWindow.this);
		LayoutParams baseWindowParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowParams);
		
		//标题
		LayoutParams linearWindowTitleParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(context);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.VERTICAL);
		linearWindowTitleParams.topMargin = (int)(40*scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		{
			LinearLayout.LayoutParams linearTextTitleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			textTitle.setLayoutParams(linearTextTitleParams);
			textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			textTitle.setTextColor(Color.rgb(0,0,0));
			textTitle.setPadding(0,0,0,0);
			// Bold comes from the paint's fake-bold flag, not from a typeface.
			TextPaint tp = textTitle.getPaint();//设置字体加粗
			tp.setFakeBoldText(true);
			textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*scale);
			
			linearWindowTitle.addView(textTitle);
			

			LinearLayout.LayoutParams textTitle2Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			textTitle2Params.topMargin = (int)(30*scale);
			textTitle2.setLayoutParams(textTitle2Params);
			textTitle2.setGravity(Gravity.CENTER_HORIZONTAL);
			textTitle2.setTextColor(Color.rgb(0,0,0));
			textTitle2.setPadding(0,0,0,0);
			linearWindowTitle.addView(textTitle2);
		}
		
		RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout linearEditText = new LinearLayout(context);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		linearEditParams.topMargin = (int)(150*scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		{
			//当前用户
			android.widget.LinearLayout.LayoutParams linearcurrentuserParams = new  android.widget.LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
			LinearLayout linearcurrentuser = new LinearLayout(context);
			linearcurrentuser.setLayoutParams(linearcurrentuserParams);
			linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
			linearcurrentuser.setGravity(Gravity.CENTER_VERTICAL);
			{
				// This label gets no text here and is left empty.
				TextView currentuser_title = new TextView(context);
				currentuser_title.setTextColor(Color.rgb(0,0,0));
				currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);				
				currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
				currentuser.setTextColor(Color.rgb(0,0,0));
				linearcurrentuser.addView(currentuser_title);
				linearcurrentuser.addView(currentuser);
			}
			linearEditText.addView(linearcurrentuser);
			
			// The same input-box Drawable object is used as the background of both edit texts.
			Drawable bgDrawable = UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"inputbox.png");
			android.widget.LinearLayout.LayoutParams linearedittextEmailorMobileParams = new  android.widget.LinearLayout.LayoutParams((int)(506*scale),(int)(66*scale));
			linearedittextEmailorMobileParams.topMargin = (int)(10*scale);
			LinearLayout linearedittextEmailorMobile = new LinearLayout(context);
			linearedittextEmailorMobile.setLayoutParams(linearedittextEmailorMobileParams);
			linearedittextEmailorMobile.setOrientation(LinearLayout.HORIZONTAL);
			linearedittextEmailorMobile.setGravity(Gravity.CENTER_VERTICAL);
			linearedittextEmailorMobile.setPadding(0,0,0,0);
			{
				LinearLayout.LayoutParams edittextEmailorMobileParams = new LinearLayout.LayoutParams((int)(330*scale),(int)(66*scale));
				edittextEmailorMobile.setLayoutParams(edittextEmailorMobileParams);
				edittextEmailorMobile.setMinLines(1);
				edittextEmailorMobile.setGravity(Gravity.CENTER_VERTICAL);
				edittextEmailorMobile.setPadding((int)(10*scale),0,0,0);
				edittextEmailorMobile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
				edittextEmailorMobile.setTextColor(Color.rgb(0,0,0));
				edittextEmailorMobile.setBackgroundDrawable(bgDrawable);
				edittextEmailorMobile.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Editing the number or email clears the 60-second guard, so a new address
						// can request a code at once. Clearing the field in resetControlState also
						// goes through this.
						oldTime = -1;
					}
				});				
				linearedittextEmailorMobile.addView(edittextEmailorMobile);
				
				LinearLayout.LayoutParams buttonGetCheckCodeParams = new LinearLayout.LayoutParams((int)(160*scale),(int)(66*scale));
				buttonGetCheckCodeParams.leftMargin = (int)(16*scale);
				buttonGetCheckCode.setLayoutParams(buttonGetCheckCodeParams);
				buttonGetCheckCode.setGravity(Gravity.CENTER);
				buttonGetCheckCode.setPadding(0, 0, 0, 0);
				buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);			
				buttonGetCheckCode.setTextColor(Color.WHITE);
				buttonGetCheckCode.setText(UiStringValues.ACCOUNTSECUTITYSETTING_GETCODE[UiStringValues.LANGUAGEINDEX]);
				buttonGetCheckCode.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"bluebutton.png"));
				// The touch listener only swaps the pressed and normal images. Returning false
				// leaves the event unconsumed, so the click listener still fires.
				buttonGetCheckCode.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN) 
				        {
							v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"bluebutton_click.png"));
				        }
						else if (event.getAction() == MotionEvent.ACTION_UP) 
						{
							v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"bluebutton.png"));
						}
		
						return false;
					}
				});
				// Each tap goes through getVerifyCode, which checks the input and the 60-second
				// guard before anything is sent.
				buttonGetCheckCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) 
					{
						getVerifyCode();
					}
				});
				linearedittextEmailorMobile.addView(buttonGetCheckCode);				
			}
			linearEditText.addView(linearedittextEmailorMobile);
			
			LinearLayout.LayoutParams edittextCheckCodeParams = new LinearLayout.LayoutParams((int)(506*scale),(int)(66*scale));
			edittextCheckCodeParams.topMargin = (int)(15*scale);
			edittextCheckCode.setHint(UiStringValues.FINDPASSWORD_INPUTCHECKCODE[UiStringValues.LANGUAGEINDEX]);
			edittextCheckCode.setLayoutParams(edittextCheckCodeParams);
			edittextCheckCode.setMinLines(1);
			edittextCheckCode.setGravity(Gravity.CENTER_VERTICAL);
			edittextCheckCode.setPadding((int)(10*scale),0,0,0);
			edittextCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
			edittextCheckCode.setTextColor(Color.rgb(0,0,0));
			edittextCheckCode.setBackgroundDrawable(bgDrawable);		
			linearEditText.addView(edittextCheckCode);
		}

		
			
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(370*scale),(int)(66*scale));
		buttonParams.topMargin = (int)(30*scale);
		buttonOk.setLayoutParams(buttonParams);
		buttonOk.setGravity(Gravity.CENTER);
		buttonOk.setPadding(0, 0, 0, 0);
		buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*scale);			
		buttonOk.setTextColor(Color.WHITE);
		buttonOk.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
		// Same pressed-image swap as the get-code button; false keeps the click going to
		// toCheckVerifyCode.
		buttonOk.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
		        {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton_click.png"));
		        }
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH+"longbluebutton.png"));
				}

				return false;
			}
		});
		buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				toCheckVerifyCode();
			}
		});
		linearEditText.addView(buttonOk);
		
		//底部 切换绑定方式
		LinearLayout.LayoutParams linearMemoParams = new LinearLayout.LayoutParams((int)(506*scale),LayoutParams.WRAP_CONTENT);
		linearMemoParams.topMargin = (int)(30*scale);
		LinearLayout linearMemo = new LinearLayout(context);
		linearMemo.setLayoutParams(linearMemoParams);
		linearMemo.setOrientation(LinearLayout.HORIZONTAL);
		linearMemo.setGravity(Gravity.CENTER);
		{	
			textViewMemo.setTextColor(Color.rgb(21,125,250));
			// Switches the form to the other binding type on finger-down, but only when saved
			// properties exist and the other channel is still unbound (its field is empty).
			// Otherwise the touch does nothing.
			textViewMemo.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_DOWN)
					{
						PropertiesInfo propertiesInfo = PreferenceUtil.getPropertiesInfo(context);
						// For example, in phone mode with emailBound empty, boundType becomes 1
						// and the window is rebuilt for email.
						if(boundType==0)
						{
							if(propertiesInfo!=null&&propertiesInfo.emailBound.equals(""))//邮箱未绑定
							{
								boundType = 1;//改为邮箱绑定
								showNextTypeBoundWindow();
							}
						}
						else 
						{
					    	if(propertiesInfo!=null&&propertiesInfo.mobileBound.equals(""))//手机未绑定
							{
								boundType = 0;//改为手机绑定
								showNextTypeBoundWindow();
							}						
						}
					}
					return false;
				}
			});
			textViewMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
			
			linearMemo.addView(textViewMemo);
		}
		linearEditText.addView(linearMemo);
			
		basePopWindowLayout.addView(linearWindowTitle);
		basePopWindowLayout.addView(linearEditText);
		return basePopWindowLayout;
	}

	
	 /**
	  * Resets the inputs, applies the title, hint, footer and button texts for the current
	  * boundType, then closes any showing popup and shows it again. Because showWindow reuses the
	  * existing PopupWindow, only the texts change.
	  */
	 private void showNextTypeBoundWindow()
	 {
	 	resetControlState();
	 	if(boundType==0)//手机绑定
	 	{
	 		textTitle.setText(UiStringValues.ACCOUNTSECUTITYSETTING_TITLEMOBILE[UiStringValues.LANGUAGEINDEX]);
			textViewMemo.setText(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORDMOBILE[UiStringValues.LANGUAGEINDEX]);
			edittextEmailorMobile.setHint(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTMOBILE[UiStringValues.LANGUAGEINDEX]);
			// The subtitle and phone button label are fixed strings here, while the other texts
			// are looked up by LANGUAGEINDEX.
			textTitle2.setText("设置后手机号也可以作为用户名直接登录");
			buttonOk.setText("验证身份");
	 	}
	 	else//邮箱绑定
	 	{
	 		textTitle.setText(UiStringValues.ACCOUNTSECUTITYSETTING_TITLEEMAIL[UiStringValues.LANGUAGEINDEX]);
			textViewMemo.setText(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORDEMAIL[UiStringValues.LANGUAGEINDEX]);
			edittextEmailorMobile.setHint(UiStringValues.ACCOUNTSECUTITYSETTING_INPUTEMAIL[UiStringValues.LANGUAGEINDEX]);
			textTitle2.setText("设置后邮箱也可以作为用户名直接登录");
			buttonOk.setText(UiStringValues.ACCOUNTSECUTITYSETTING_CHECKFINISH[UiStringValues.LANGUAGEINDEX]);
	 	}
	 	// Dismissing here also calls onDismiss, which passes the event on to the caller's listener
	 	// even though the window is shown again right away.
	 	if(mPopupWindow!=null&&mPopupWindow.isShowing())
 		{
 			mPopupWindow.dismiss();
 		}
	 	showWindow();
	 }
	
	/**
	 * Cancelling the running timer keeps an old onTick or onFinish from overwriting the fresh
	 * button text. Clearing the address field also resets oldTime through the text watcher.
	 */
	private void resetControlState()
	{
		if(countDownTimer!=null)
			countDownTimer.cancel();
		edittextEmailorMobile.setText("");
		edittextCheckCode.setText("");
		buttonGetCheckCode.setText("获取验证码");
		buttonGetCheckCode.setEnabled(true);
		edittextEmailorMobile.requestFocus();
	}
	
	private void startTimeCountDown()
	{
		// The button stays disabled for the whole countdown, and only onFinish or resetControlState
		// turns it back on.
		buttonGetCheckCode.setEnabled(false);
		// Runs for 60 seconds and ticks once per second on the thread that started it, which is
		// mHandler's thread because message 2014 calls this.
		countDownTimer = new CountDownTimer(60000, 1000)
		{
		    @Override
		    public void onTick(long millisUntilFinished)
		    {
		    	// Shows whole seconds left; for example, 42500 ms remaining is shown as 42.
		    	buttonGetCheckCode.setText(millisUntilFinished / 1000+"秒后\n可重新获取");
		    }
	
		    @Override
		    public void onFinish()
		    {
		    	buttonGetCheckCode.setText("重新获取");
		    	buttonGetCheckCode.setEnabled(true);
		    }
		}.start();		
	}

	
	/**
	 * Checks the entered phone or email for the current boundType, then allows a send only if no
	 * request was made yet or at least 60 seconds have passed. For example, with oldTime 100, a
	 * tap at 130 s (elapsed 30) is ignored, while a tap at 170 s (elapsed 70) sends and sets
	 * oldTime to 170.
	 */
	private void getVerifyCode()
	{
		String accountBoundStr = edittextEmailorMobile.getText().toString().trim();
		if(boundType==0)
		{
			if(!ToolsUtil.checkPhone(accountBoundStr))
			{
				TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_PHONEERROR[UiStringValues.LANGUAGEINDEX]);
				return ;
			}
		}
		else 
		{
			if(!ToolsUtil.checkEmail(accountBoundStr))
			{
				TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
				return ;
			}			
		}
		
		long currentTime = System.currentTimeMillis()/1000;
		// oldTime is stamped before the request is sent, so the 60-second guard starts even if the
		// request later fails.
		if(oldTime==-1)
		{
			oldTime = currentTime;
			requestGetVerifyCode();
			GLogUtils.d("lyx","发送验证码 ");
		}
		else 
		{
			// This reads the clock again rather than using currentTime; both are whole seconds and
			// differ at most by a tick.
			long elapsedSeconds = System.currentTimeMillis()/1000 - oldTime;
			if(elapsedSeconds<60)
			{
				GLogUtils.d("lyxpay","60秒内不能重复点  现在是 "+elapsedSeconds+" 秒");
				return ;//不让重复点击
			}
			else 
			{
				oldTime = currentTime;
				requestGetVerifyCode();
				GLogUtils.d("lyx","发送验证码 重新发送");
			}
		}	
	}
	

	/**
	 * Sends the send-code request on the NetDataEngine. Its callbacks run outside the UI flow, so
	 * every reaction goes through mHandler.
	 */
	private void requestGetVerifyCode() 
	{
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData aData) 
			{
				// The prompt template's "xxx" placeholder is replaced with the address read from
				// the field at reply time, not at send time.
				String str = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
				str = str.replace("xxx", edittextEmailorMobile.getText().toString().trim());
				TipToast.getToast(context).show(str);	
				// The button countdown starts only after a successful reply; an error just shows
				// its tips, leaving the button enabled while the 60-second guard still applies.
				mHandler.sendEmptyMessage(2014);//开始倒计时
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
		String accountBound = edittextEmailorMobile.getText().toString().trim();
		String emailFlag = "0";
		String checkType = "1";
		if(accountBound.indexOf("@")!=-1)
			emailFlag = "1";
		// The account name is read again from preferences at send time rather than taken from the
		// username label.
		SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection,PreferenceUtil.getPropertiesInfo(context).username,accountBound,checkType,emailFlag,gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(mDataCollection);
		mDataEngine.setmResponse(sendCheckCodeResponse);
		mDataEngine.connection();
	}

	
	/**
	 * Runs the same address check as getVerifyCode, then requires a non-blank check code. It does
	 * not require that a code was requested first.
	 */
	private void toCheckVerifyCode()
	{
		String accountBoundStr = edittextEmailorMobile.getText().toString().trim();
		if(boundType==0)
		{
			if(!ToolsUtil.checkPhone(accountBoundStr))
			{
				TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_PHONEERROR[UiStringValues.LANGUAGEINDEX]);
				return ;
			}
		}
		else 
		{
			if(!ToolsUtil.checkEmail(accountBoundStr))
			{
				TipToast.getToast(context).show(UiStringValues.FINDPASSWORD_EMAILERROR[UiStringValues.LANGUAGEINDEX]);
				return ;
			}			
		}
		
		if(TextUtils.isEmpty(edittextCheckCode.getText().toString().trim()))
		{
			TipToast.getToast(context).show(UiStringValues.ACCOUNTSECUTITYSETTING_CHECKCODEERROR[UiStringValues.LANGUAGEINDEX]);
			return ;
		}
		
		requestCheckVerifyCode();
	}
	
	/**
	 * Sends the username, the trimmed check code and the trimmed address for verification. A
	 * success reply becomes message 2002, and both error paths become 2003.
	 */
	private void requestCheckVerifyCode()
	{
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			
			@Override
			public void onResult(ResponseData aData) 
			{
				showToastTips(2002,aData.tips);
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
		VerifyCheckcodeRequest request = new VerifyCheckcodeRequest(mDataCollection, PreferenceUtil.getPropertiesInfo(context).username,edittextCheckCode.getText().toString().trim(),edittextEmailorMobile.getText().toString().trim(),gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		VerifyCheckcodeResponse verifyResponse = new VerifyCheckcodeResponse(mDataCollection);
		mDataEngine.setmResponse(verifyResponse);
		mDataEngine.connection();
	}
	

	/**
	 * Wraps a message code and tip text into a Handler message, so callbacks from the network
	 * engine can trigger toasts and window changes through mHandler.
	 */
	protected void showToastTips(int what, String tips) 
	{
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created as a field initializer, so it exists before the constructor body runs. The
	 * no-argument Handler binds to the Looper of the thread that built this object.
	 */
	protected Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			String tips = (String) msg.obj;
			switch (msg.what) 
			{
			// 2014 comes only from a successful send-code reply and starts the button countdown.
			case 2014:
				startTimeCountDown();
				break;
			// On verification success the reply tips are shown, the popup is closed (which also
			// reaches the caller's dismiss listener) and the listener is told the setting finished
			// with code 1.
			case 2002:
				TipToast.getToast(context).show(tips);
				mPopupWindow.dismiss();
				fLOnAccountManagerListener.OnSettingComplete(1);
				break;
			case 20031:
				TipToast.getToast(context).showAtTop(tips);
				break;
			// Failures from either request end here and show the tips without closing the window.
			case 2003:
				TipToast.getToast(context).show(tips);
				break;
			default:
				break;
			}
			

		}
	};	
	
	
	/**
	 * Forwards every dismissal of the popup, whatever caused it, to the listener given to the
	 * constructor.
	 */
	@Override
	public void onDismiss()
	{
		onDismissListener.onDismiss();
	}


	/**
	 * Both the back and close actions of BasePopWindow just dismiss, and the dismiss listener then
	 * runs onDismiss.
	 */
	@Override
	public void backbuttonclick()
	{
		mPopupWindow.dismiss();
	}


	@Override
	public void closewindow()
	{
		mPopupWindow.dismiss();
	}
}
