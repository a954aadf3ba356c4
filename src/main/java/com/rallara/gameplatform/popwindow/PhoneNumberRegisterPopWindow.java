/*
 * Shows a centered, scaled popup where the user types an SMS verification code for a phone number
 * supplied by the caller and finishes phone registration. The constructor builds and shows the
 * window at once. Building the view starts a 60-second countdown that keeps the resend button
 * disabled, and dismissing the window cancels the current timer. Resend sends a check-code
 * request. Register validates the phone number and a generated password, then sends them with the
 * typed code. Network callbacks post messages to mHandler, which shows toasts or, on success,
 * swaps this window for the registration-success window.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeRequest;
import com.fl.gamehelper.protocol.ucenter.SendCheckCodeResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * 验证手机号UI(手机注册)
 */
public class PhoneNumberRegisterPopWindow implements PopWindowInterface {
    /**
     * Created once in createPopWindow; backbuttonclick, closewindow and the success branch of
     * mHandler all dismiss it, relying on the constructor having shown it.
     */
    private PopupWindow mPopupWindow;
	private Context mContext;
	private GameInfo mGameInfo;
	private FLOnLoginListener mFlOnLoginListener;
	private PopWindowInterface mPopWindowInterface;
	/**
	 * Factor from UiPublicFunctions.getScale; every pixel size below is a design value times this,
	 * e.g. width 610 at scale 0.5 gives 305 px.
	 */
	private float scale;
	/**
	 * Design size in unscaled units; the height is reused for the BasePopWindow layout so the
	 * content fills the popup.
	 */
	private final int designWidth = 610;
	private final int designHeight = 550;
    /**
     * Read only when the register request is built, so whatever is typed at that moment is sent.
     */
    private FLEditText mVerifyCodeEditText;
    /**
     * Used as the registration account name, as the number the check code is sent to, and in the
     * sent-code prompt.
     */
    private String mPhoneNumber;
    /**
     * Resend button; it starts disabled and only the countdown's onFinish enables it.
     */
    private Button getVerifyCodeButton;
    /**
     * Holds the most recent timer; each startCountDown replaces it and the dismiss listener
     * cancels whatever it holds then.
     */
    private CountDownTimer mCountDownTimer;
	
	/**
	 * Stores the collaborators and computes scale before building, because every view size depends
	 * on it, then shows the window using a new View as the parent.
	 */
	public PhoneNumberRegisterPopWindow(Context context, GameInfo gameInfo, String phonenumber,
			FLOnLoginListener flOnLoginListener, PopWindowInterface popWindowInterface) {
	    mContext = context;
	    mGameInfo = gameInfo;
	    mFlOnLoginListener = flOnLoginListener;
	    mPopWindowInterface = popWindowInterface;
	    mPhoneNumber = phonenumber;
	    scale = UiPublicFunctions.getScale(mContext);
	    createPopWindow(new View(mContext));
	}
	
	/**
	 * The null check builds the content view only on the first call, so a repeat call re-shows the
	 * same views. Focusable lets the code field get keyboard input, outside touches do not close
	 * it, and ADJUST_RESIZE shrinks the window for the soft keyboard instead of covering the
	 * fields.
	 */
	public void createPopWindow(View parentView)
    {
        if (mPopupWindow == null)
        {
            mPopupWindow = new PopupWindow(createVerifyPhonenumberUI(), (int) (designWidth * scale), (int) (designHeight * scale));
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
        mPopupWindow.update();
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // mCountDownTimer is never null here because building the content view already called
        // startCountDown, so closing the window always stops the ticking label.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCountDownTimer.cancel();
            }
        });
    }

    /**
     * 创建验证手机号界面
     * @return
     */
    private View createVerifyPhonenumberUI() {
        // Shared by the title and the register button text.
        int fontsize = 35;
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // This window is passed as the PopWindowInterface, the same interface whose
        // backbuttonclick and closewindow it implements below.
        BasePopWindow basePopWindowLayout = new BasePopWindow(mContext, scale, false, true, false, this);
        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (designHeight * scale));
        basePopWindowLayout.setLayoutParams(baseLayoutParams);

        // 窗口抬头文字
        RelativeLayout.LayoutParams windowtitlelayoutparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        LinearLayout linearwindowtitle = new LinearLayout(mContext);
        linearwindowtitle.setLayoutParams(windowtitlelayoutparams);
        linearwindowtitle.setOrientation(LinearLayout.HORIZONTAL);
        windowtitlelayoutparams.topMargin = (int) (50 * scale);
        linearwindowtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView windowtitletext = new TextView(mContext);
        windowtitletext.setTextColor(Color.rgb(0, 0, 0));
        windowtitletext.setText("验证手机号");
        TextPaint windowtitletp = windowtitletext.getPaint();
        windowtitletp.setFakeBoldText(true);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is raw pixels already scaled, e.g. 35
        // at scale 0.5 gives 17.5 px.
        windowtitletext.setTextSize(0, fontsize * scale);
        linearwindowtitle.addView(windowtitletext);
        basePopWindowLayout.addView(linearwindowtitle);
        
        // 中间提示文字
        RelativeLayout.LayoutParams tiptextlayoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tiptextlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tiptextlayoutparams.topMargin = (int) (130 * scale);
        tiptextlayoutparams.leftMargin = (int) (80 * scale);
        tiptextlayoutparams.rightMargin = (int) (30 * scale);
        TextView tiptextview = new TextView(mContext);
        tiptextview.setLayoutParams(tiptextlayoutparams);
        tiptextview.setText("已向您的手机号发送验证短信，请输入验证短信中的验证码");
        tiptextview.setTextColor(Color.rgb(0, 0, 0));
        tiptextview.setTextSize(0, 30 * scale);
        basePopWindowLayout.addView(tiptextview);
        
        // 内容1(输入验证码编辑框和获取验证码按钮)
        RelativeLayout.LayoutParams contentLayoutParams1 = new RelativeLayout.LayoutParams((int) (600 * scale),
                (int) (78 * scale));
        LinearLayout mobilecontentLayout1 = new LinearLayout(mContext);
        mobilecontentLayout1.setOrientation(LinearLayout.HORIZONTAL);
        mobilecontentLayout1.setLayoutParams(contentLayoutParams1);
        contentLayoutParams1.topMargin = (int) (230 * scale);
        contentLayoutParams1.leftMargin = (int) (80 * scale);
        //启用附加布局1
        LinearLayout.LayoutParams verifyCodeBoxParams = new LinearLayout.LayoutParams(
                (int) (350 * scale), (int) (66 * scale));
        verifyCodeBoxParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout linearVerifyCode = new LinearLayout(mContext);
        linearVerifyCode.setLayoutParams(verifyCodeBoxParams);
        linearVerifyCode.setPadding(0, (int) (2 * scale), 0, 0);
        linearVerifyCode.setOrientation(LinearLayout.VERTICAL);
        // The input-box image is drawn on the wrapper layout, and the field inside gets an empty
        // background so only this image shows.
        Drawable inputBgDrawable = UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "inputbox.png");
        linearVerifyCode.setBackgroundDrawable(inputBgDrawable);
        linearVerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        //启用编辑框1
        LinearLayout.LayoutParams verifyCodeEditParams = new LinearLayout.LayoutParams((int) (280 * scale),
                (int) (78 * scale));
        verifyCodeEditParams.bottomMargin = 0;
        verifyCodeEditParams.topMargin = 0;
        verifyCodeEditParams.gravity = Gravity.CENTER_VERTICAL;
        mVerifyCodeEditText = new FLEditText(mContext);
        mVerifyCodeEditText.setLayoutParams(verifyCodeBoxParams);
        mVerifyCodeEditText.setHint("请输入验证码");
        mVerifyCodeEditText.setTextSize(0, 30 * scale);
        mVerifyCodeEditText.setTextColor(Color.rgb(0, 0, 0));
        mVerifyCodeEditText.setMinLines(1);
        // An empty BitmapDrawable replaces the default edit-text background.
        mVerifyCodeEditText.setBackgroundDrawable(new BitmapDrawable());
        mVerifyCodeEditText.setGravity(Gravity.CENTER_VERTICAL);
        // TYPE_CLASS_PHONE brings up a phone-style digit keypad for the code.
        mVerifyCodeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        linearVerifyCode.addView(mVerifyCodeEditText);
        //启用获取验证码按钮
        LinearLayout.LayoutParams getverifycodeLayoutParams = new LinearLayout.LayoutParams(
                (int) (100 * scale), (int) (72 * scale));
        getverifycodeLayoutParams.leftMargin = (int) (30 * scale);
        getVerifyCodeButton = new Button(mContext);
        getVerifyCodeButton.setPadding(0, 0, 0, 0);
        getVerifyCodeButton.setLayoutParams(getverifycodeLayoutParams);
        
        getVerifyCodeButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext,
                UiStringValues.POPWINDOWPICPATH + "bluebutton.png"));
        getVerifyCodeButton.setText("重新获取");
        getVerifyCodeButton.setTextSize(0, 20 * scale);
        getVerifyCodeButton.setTextColor(Color.WHITE);
        // Disabled from the start; the countdown started below re-enables it after 60 seconds.
        getVerifyCodeButton.setEnabled(false);
        // Swaps the pressed and normal images; returning false leaves the event unconsumed so the
        // click listener still fires.
        getVerifyCodeButton.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        getVerifyCodeButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, 
                                UiStringValues.POPWINDOWPICPATH + "bluebutton_click.png"));
                        break;
                    case MotionEvent.ACTION_UP:
                        getVerifyCodeButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, 
                                UiStringValues.POPWINDOWPICPATH + "bluebutton.png"));
                        break;
                }
                
                return false;
            }
        });
        // The label is set at once rather than waiting for the timer's first tick. A new timer
        // replaces the old one, which has already finished because the button is only enabled from
        // onFinish. The button is then disabled and a new code is requested.
        getVerifyCodeButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getVerifyCodeButton.setText("60s后\n重新获取");
                startCountDown();
                getVerifyCodeButton.setEnabled(false);
                requestGetVerifyCode();
            }
        });
        
        mobilecontentLayout1.addView(linearVerifyCode);
        mobilecontentLayout1.addView(getVerifyCodeButton);
        basePopWindowLayout.addView(mobilecontentLayout1);
        // The first countdown starts as soon as the view is built, so resend stays locked for 60
        // seconds after the window opens.
        startCountDown();
        // Declared before the checkbox as final so the checkbox listener can capture it and toggle
        // it.
        final Button verifyButton = new Button(mContext);
        //注册协议和满意服务
        RelativeLayout.LayoutParams hadreadserviceL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hadreadserviceL.topMargin = (int) (310 * scale);
        hadreadserviceL.leftMargin = (int) (70 * scale);
        LinearLayout hadreadserviceLayout = new LinearLayout(mContext);
        hadreadserviceLayout.setLayoutParams(hadreadserviceL);
        hadreadserviceLayout.setOrientation(LinearLayout.HORIZONTAL);
        basePopWindowLayout.addView(hadreadserviceLayout);
        //checkbox
        LinearLayout.LayoutParams checkboxlayoutparams = new LinearLayout.LayoutParams((int) (50 * scale),
                (int) (50 * scale));
        CheckBox hadreadservicecheckbox = new CheckBox(mContext);
        hadreadservicecheckbox.setLayoutParams(checkboxlayoutparams);
        // The default button image is blanked, and the checked and unchecked images are shown as
        // the background instead.
        hadreadservicecheckbox.setButtonDrawable(new BitmapDrawable());
        hadreadservicecheckbox.setPadding(0, 0, 0, 0);
        // Starts checked, which matches the register button starting enabled with its normal
        // image.
        hadreadservicecheckbox.setChecked(true);
        hadreadservicecheckbox.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "checked.png"));
        hadreadservicecheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Register is usable only while the agreement box is checked; unchecking disables
                // it and shows the disabled image.
                if ( isChecked ){
                    buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "checked.png"));
                    verifyButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
                    verifyButton.setEnabled(true);
                } else {
                    buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "unchecked.png"));
                    verifyButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton_disable.png"));
                    verifyButton.setEnabled(false);
                }
            }
        });
        hadreadserviceLayout.addView(hadreadservicecheckbox);
        //文字1
        TextView hadreadservicetext = new TextView(mContext);
        hadreadservicetext.setTextColor(Color.rgb(0, 0, 0));
        hadreadservicetext.setTextSize(0, 25 * scale);
        hadreadservicetext.setMinLines(1);
        // Texts come from per-language arrays indexed by UiStringValues.LANGUAGEINDEX.
        hadreadservicetext.setText(UiStringValues.REGISTERWINDOW_HADREADSERVICE[UiStringValues.LANGUAGEINDEX]);
        //文字2
        TextView viewagreeserviceTv = new TextView(mContext);
        viewagreeserviceTv.setTextSize(0, 25 * scale);
        viewagreeserviceTv.setMinLines(1);
        viewagreeserviceTv.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
        viewagreeserviceTv.setTextColor(Color.rgb(21, 125, 250));
        viewagreeserviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Creates a ProtocalPopWindow from the context; no reference to it is kept here.
                new ProtocalPopWindow(mContext);
            }
        });
        
        hadreadserviceLayout.addView(hadreadservicetext);
        hadreadserviceLayout.addView(viewagreeserviceTv);
        // 注册按钮
        RelativeLayout.LayoutParams finishbuttonlayoutparams = new RelativeLayout.LayoutParams((int) (370 * scale),
                (int) (66 * scale));
        finishbuttonlayoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        finishbuttonlayoutparams.topMargin = (int) (410 * scale);
        verifyButton.setTextSize(0, fontsize * scale);
        TextPaint finishbuttontp = verifyButton.getPaint();
        verifyButton.setPadding(0, 0, 0, 0);
        finishbuttontp.setFakeBoldText(true);
        verifyButton.setLayoutParams(finishbuttonlayoutparams);
        verifyButton.setText("注册");
        verifyButton.setTextColor(Color.WHITE);
        basePopWindowLayout.addView(verifyButton);
        verifyButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext,
                UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
        // Same pressed-image swap as the resend button; returning false lets the click through.
        verifyButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH
                            + "longbluebutton_click.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH
                            + "longbluebutton.png"));
                }
                return false;
            }
        });
        verifyButton.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                // The phone number is the account name and the password comes from
                // GuestAccountBindToPhonePopWindow.generatePassword; the verification code is read
                // later inside requestRegister.
                register(mPhoneNumber, GuestAccountBindToPhonePopWindow.generatePassword());
            }
        });

        rootLayout.addView(basePopWindowLayout);
        return rootLayout;
    }

    /**
     * 启用计时器
     */
    private void startCountDown(){
        // 60000 ms total with a tick every 1000 ms; integer division shows whole seconds left,
        // e.g. 59400 ms shows 59.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCodeButton.setText(millisUntilFinished / 1000 + "s后\n重新获取");
            }
            
            @Override
            public void onFinish() {
                // Only place the resend button is re-enabled, after the full minute elapses.
                getVerifyCodeButton.setText("重新获取");
                getVerifyCodeButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Builds a NetDataEngine with callbacks, attaches a SendCheckCodeRequest and its response
     * object, then connects. Both failure paths go through showToastTips with 2003, so their tips
     * appear as a bottom toast via mHandler.
     */
    private void requestGetVerifyCode() {
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

            @Override
            public void onError(ResponseErrorInfo aErrorInfo) {
                showToastTips(2003, aErrorInfo.mErrorTips);
            }
            
            @Override
            public void onProtocolError(ResponseData aData) {
                showToastTips(2003, aData.tips);
            }
            
            @Override
            public void onResult(ResponseData aData) {
                String str = UiStringValues.FINDPASSWORD_SENDCODEPROMPT[UiStringValues.LANGUAGEINDEX];
                // Every "xxx" in the localized prompt is replaced with the phone number.
                str = str.replace("xxx", mPhoneNumber);
                TipToast.getToast(mContext).show(str);
            }
        }, mContext);
        
        DataCollection mDataCollection = new DataCollection(mContext);
        mDataCollection.setmGameInfo(mGameInfo);
        String bandNum = mPhoneNumber;
        final String emailFlag = "0";
        final String checkType = "1";
        // The username saved in PreferenceUtil's properties is sent together with the phone
        // number.
        SendCheckCodeRequest request = new SendCheckCodeRequest(mDataCollection, PreferenceUtil.getPropertiesInfo(mContext).username,
                bandNum, checkType, emailFlag, mGameInfo);
        // Both requests in this window are sent to UrlDef.UCENTER_TEST_URL.
        request.setmUrl(UrlDef.UCENTER_TEST_URL);
        mDataEngine.setmRequest(request);

        SendCheckCodeResponse sendCheckCodeResponse = new SendCheckCodeResponse(mDataCollection);
        mDataEngine.setmResponse(sendCheckCodeResponse);
        // Starts the exchange; the callbacks above report the outcome, and nothing here waits for
        // it.
        mDataEngine.connection();
    }

    /**
     * 注册，注册申请
     */
    private void register(String userName, String password) {
        // 注册前的准备
        if (!ToolsUtil.checkAccount(userName)) {
            // A phone number that fails ToolsUtil.checkAccount stops registration with a toast,
            // and no request is sent.
            TipToast.getToast(mContext).show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]);
            return;
        }

        // The generated password must also pass ToolsUtil.checkPassword; otherwise a toast is
        // shown and no request is sent.
        if (!ToolsUtil.checkPassword(password)) {
            TipToast.getToast(mContext).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
            return;
        }

        requestRegister(userName, password);
    }

    /**
     * 注册
     * @param userName
     * @param password
     */
    private void requestRegister(final String userName, final String password) {
        // Failures become bottom toasts through mHandler. Success saves the account data locally
        // and then posts 2002.
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

            @Override
            public void onError(ResponseErrorInfo aErrorInfo) {
                showToastTips(2003, aErrorInfo.mErrorTips);
            }
            
            @Override
            public void onProtocolError(ResponseData aData) {
                showToastTips(2003, aData.tips);
            }
            
            @Override
            public void onResult(ResponseData aData) {
                // The cast holds because the engine is given a RegistResponse below.
                RegistResponse registResponse = (RegistResponse) aData;
                // Properties are saved first, then the nick name and the password, so the success
                // window can read them.
                registResponse.savePropertiesInfo();
                // 保存nick_name到本地
                registResponse.saveNickName();
                // 保存密码，注册成功窗口显示它
                PreferenceUtil.savePwd(mContext, userName, password);
                // Sent as an empty message, so msg.obj is null and the handler ignores tips for
                // this code.
                mHandler.sendEmptyMessage(2002);          
            }
        }, mContext);
        
        DataCollection mDataCollection = new DataCollection(mContext);
        mDataCollection.setmGameInfo(mGameInfo);
        RegistRequest request = new RegistRequest(mDataCollection, mGameInfo);
        // The code is read at send time with surrounding spaces trimmed; an empty field is sent as
        // an empty string.
        request.initData(userName, password, mVerifyCodeEditText.getText().toString().trim(), "1", "0");
        request.setmUrl(UrlDef.UCENTER_TEST_URL);
        mDataEngine.setmRequest(request);
        
        RegistResponse registResponse = new RegistResponse(mDataCollection);
        // The response object is the same instance later cast in onResult.
        mDataEngine.setmResponse(registResponse);
        mDataEngine.connection();
    }
    
    
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs this
	 * window. Codes: 2003 shows a bottom toast, 20031 a top toast, 2002 handles registration
	 * success.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		    // Null for code 2002, which uses no text.
		    String tips = (String) msg.obj;
			switch (msg.what) {
			case 2003: // 低调提示，在底部显示
			    TipToast.getToast(mContext).show(tips);
			    break;
			case 20031: // 高调提示，在顶部显示
			    TipToast.getToast(mContext).showAtTop(tips);
			    break;
			case 2002: // 注册成功
			    // Dismissing first also cancels the countdown through the dismiss listener. The
			    // success window then gets the phone number, false and the login listener.
			    mPopupWindow.dismiss();
	             new RegisterSuccessPopWindow(mContext, mGameInfo, mPhoneNumber, 
	                     false, mFlOnLoginListener);
			    break;
            default:
                break;
			}
		}
	};

	/**
	 * Wraps the tip in a pooled Message so the toast is shown from mHandler.
	 */
	protected void showToastTips(int what, String tips) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = tips;
        mHandler.sendMessage(msg);
    }

    /**
     * Notifies the window that opened this one, if any, before dismissing this one, which also
     * stops the countdown.
     */
    @Override
    public void backbuttonclick() {
        if ( mPopWindowInterface != null )
        {
            mPopWindowInterface.backbuttonclick();
        }
        mPopupWindow.dismiss();
    }

    /**
     * Same order as backbuttonclick, but forwards closewindow to the opener.
     */
    @Override
    public void closewindow() {
        if ( mPopWindowInterface != null )
        {
            mPopWindowInterface.closewindow();
        }
        mPopupWindow.dismiss();
    }
}
