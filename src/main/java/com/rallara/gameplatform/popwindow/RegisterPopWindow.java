/*
 * Shows a fixed-position registration form and sends a RegistRequest once the user name and
 * password pass the local checks. When the server accepts, the new account is logged in. The
 * constructor builds and shows the window at once. Network callbacks store the account data and
 * then post a 2002 or 2003 message. mHandler shows the text of either one and, for 2002, closes
 * the window and calls OnLoginComplete. Back and close both dismiss this window and then pass the
 * same call on to the PopWindowInterface that opened it.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.RegistRequest;
import com.fl.gamehelper.protocol.ucenter.RegistResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.util.ToolsUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

/**
 * 用户名注册: username, password and the agreement box; a registered account is logged in.
 */
public class RegisterPopWindow implements PopWindowInterface {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private GameInfo mGameInfo;
    private FLOnLoginListener mFlOnLoginListener;
    /**
     * The opener's callbacks: back and close are passed on to it after this window is dismissed,
     * so it must not be null.
     */
    private PopWindowInterface mPopWindowInterface;
    private FLEditText mUserNameEditText;
    private FLEditText mPasswordEditText;
    private float scale;
    private final int designWidth = 610;
    private final int designHeight = 550;

    /**
     * Created with the window, so messages posted from the network callbacks run on the thread
     * that built it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or error, is shown as a toast first.
            TipToast.getToast(mContext).show((String) msg.obj);
            if (msg.what == 2002) { // 注册成功
                mPopupWindow.dismiss();
                // AccountInfo is built here, after onResult has already run savePropertiesInfo and
                // saveNickName. It supplies the uuid, sign and timestamp given to OnLoginComplete,
                // and initializeAfterLogin runs only after that callback returns.
                AccountInfo accountInfo = new AccountInfo(mContext);
                mFlOnLoginListener.OnLoginComplete(accountInfo.getUuid(), accountInfo.getSign(), accountInfo.getTimestamp());
                new UiPublicFunctions().initializeAfterLogin(mContext, mGameInfo);
            }
        }
    };

    public RegisterPopWindow(Context context, GameInfo gameInfo, FLOnLoginListener listener, PopWindowInterface popWindowInterface) {
        mContext = context;
        mGameInfo = gameInfo;
        mFlOnLoginListener = listener;
        mPopWindowInterface = popWindowInterface;
        scale = UiPublicFunctions.getScale(mContext);
        mPopupWindow = new PopupWindow(createRegisterUI(), (int) (designWidth * scale), (int) (designHeight * scale));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
        // Anchor for showAtLocation only; the window is centred with zero offsets.
        mPopupWindow.showAtLocation(new View(mContext), Gravity.CENTER, 0, 0);
    }

    /**
     * Places every part by absolute top margin in design pixels inside a frame designHeight tall:
     * title 50, user name 130, password 220, agreement row 310, button 410. At scale 0.8 the frame
     * is 440 pixels tall, and the button starts at 328 pixels and is 52 pixels tall, so it ends at
     * 380.
     */
    private View createRegisterUI() {
        RelativeLayout retLayout = new RelativeLayout(mContext);
        BasePopWindow basePopWindowLayout = new BasePopWindow(mContext, scale, true, true, true, this);
        basePopWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (designHeight * scale)));

        // 标题
        TextView titleText = new TextView(mContext);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = (int) (50 * scale);
        titleText.setLayoutParams(titleParams);
        titleText.setText("用户名注册");
        titleText.setTextColor(Color.BLACK);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
        basePopWindowLayout.addView(titleText);

        // 用户名和密码
        mUserNameEditText = createField(basePopWindowLayout, "请输入用户名", 130, InputType.TYPE_CLASS_TEXT);
        mPasswordEditText = createField(basePopWindowLayout, "请输入密码", 220,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Created before the check box because the check box listener captures it to enable or
        // disable registering.
        final Button registerButton = new Button(mContext);
        // 同意协议
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        serviceParams.topMargin = (int) (310 * scale);
        serviceParams.leftMargin = (int) (70 * scale);
        LinearLayout serviceLayout = new LinearLayout(mContext);
        serviceLayout.setLayoutParams(serviceParams);
        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams((int) (50 * scale), (int) (50 * scale)));
        // An empty BitmapDrawable hides the platform check mark, so the background image alone
        // shows the state; the box starts checked, so registering is enabled at first.
        checkBox.setButtonDrawable(new BitmapDrawable());
        checkBox.setPadding(0, 0, 0, 0);
        checkBox.setChecked(true);
        checkBox.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "checked.png"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext,
                        UiStringValues.POPWINDOWPICPATH + (isChecked ? "checked.png" : "unchecked.png")));
                registerButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext,
                        UiStringValues.POPWINDOWPICPATH + (isChecked ? "longbluebutton.png" : "longbluebutton_disable.png")));
                // Unchecking greys out and disables the button. A disabled view gets no touch
                // callbacks, so the touch listener cannot restore the blue image until the box is
                // checked again.
                registerButton.setEnabled(isChecked);
            }
        });
        serviceLayout.addView(checkBox);
        TextView hadReadText = new TextView(mContext);
        hadReadText.setTextColor(Color.BLACK);
        hadReadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
        hadReadText.setText(UiStringValues.REGISTERWINDOW_HADREADSERVICE[UiStringValues.LANGUAGEINDEX]);
        serviceLayout.addView(hadReadText);
        TextView serviceText = new TextView(mContext);
        serviceText.setTextColor(Color.rgb(21, 125, 250));
        serviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
        serviceText.setText(UiStringValues.REGISTERWINDOW_FEILIUSERVICE[UiStringValues.LANGUAGEINDEX]);
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement screen over this form, and the form stays as it is.
                new ProtocalPopWindow(mContext);
            }
        });
        serviceLayout.addView(serviceText);
        basePopWindowLayout.addView(serviceLayout);

        // 注册按钮
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (370 * scale), (int) (66 * scale));
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.topMargin = (int) (410 * scale);
        registerButton.setLayoutParams(buttonParams);
        registerButton.setPadding(0, 0, 0, 0);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
        registerButton.getPaint().setFakeBoldText(true);
        registerButton.setText("注册");
        registerButton.setTextColor(Color.WHITE);
        registerButton.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
        registerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
                }
                // Returning false lets the button go on to fire its click listener.
                return false;
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is checked and sent exactly as
                // typed.
                register(mUserNameEditText.getText().toString().trim(), mPasswordEditText.getText().toString());
            }
        });
        basePopWindowLayout.addView(registerButton);
        retLayout.addView(basePopWindowLayout);
        return retLayout;
    }

    // An input box 450x66 at topMargin (design pixels) holding a hinted field
    private FLEditText createField(RelativeLayout parent, String hint, int topMargin, int inputType) {
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams((int) (450 * scale), (int) (66 * scale));
        boxParams.topMargin = (int) (topMargin * scale);
        boxParams.leftMargin = (int) (80 * scale);
        LinearLayout box = new LinearLayout(mContext);
        box.setLayoutParams(boxParams);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(mContext, UiStringValues.POPWINDOWPICPATH + "inputbox.png"));
        // The field fills the box, so the box's inputbox image frames it and the box's 80-pixel
        // left margin and 450 width place it; at scale 1 it spans 80 to 530 of the 610-pixel
        // width.
        FLEditText field = new FLEditText(mContext);
        field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        field.setHint(hint);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
        field.setTextColor(Color.BLACK);
        field.setMinLines(1);
        field.setGravity(Gravity.CENTER_VERTICAL);
        field.setInputType(inputType);
        box.addView(field);
        // The box is added to parent here and only the field is returned, because callers read
        // just its text.
        parent.addView(box);
        return field;
    }

    private void register(final String userName, final String password) {
        // Invalid input stops with a toast in the language chosen by LANGUAGEINDEX, and no request
        // is sent.
        if (!ToolsUtil.checkAccount(userName)) {
            TipToast.getToast(mContext).show(UiStringValues.REGISTERWINDOW_ACCOUNTINPUTERROR[UiStringValues.LANGUAGEINDEX]);
            return;
        }
        if (!ToolsUtil.checkPassword(password)) {
            TipToast.getToast(mContext).show(UiStringValues.REGISTERWINDOW_PASSWORDINPUTERROR[UiStringValues.LANGUAGEINDEX]);
            return;
        }
        NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
            @Override
            public void onResult(ResponseData aData) {
                // The engine is given a RegistResponse below, and the result is cast to that type
                // without a check.
                RegistResponse registResponse = (RegistResponse) aData;
                registResponse.savePropertiesInfo();
                registResponse.saveNickName();
                // The password is saved under the typed user name after the response data has been
                // stored, and only then is 2002 posted.
                PreferenceUtil.savePwd(mContext, userName, password);
                showToastTips(2002, aData.tips);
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
        RegistRequest request = new RegistRequest(mDataCollection, mGameInfo);
        request.initData(userName, password, "", "0", "0");
        request.setmUrl(UrlDef.UCENTER_TEST_URL);
        mDataEngine.setmRequest(request);
        mDataEngine.setmResponse(new RegistResponse(mDataCollection));
        // Sends the request; the window stays open and editable until a callback posts its
        // message.
        mDataEngine.connection();
    }

    protected void showToastTips(int what, String tips) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = tips;
        mHandler.sendMessage(msg);
    }

    @Override
    public void backbuttonclick() {
        // Dismisses first and then lets the opener react, so the opener never sees this window
        // still showing.
        mPopupWindow.dismiss();
        mPopWindowInterface.backbuttonclick();
    }

    @Override
    public void closewindow() {
        mPopupWindow.dismiss();
        mPopWindowInterface.closewindow();
    }
}
