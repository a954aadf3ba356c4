/*
 * Shows a reusable account-management window whose content follows the stored account each time it
 * appears. showWindow builds the view once, then refreshes the account name and picks which
 * binding button is visible from PreferenceUtil. Opening a sub-window hides this one through
 * hideForSubWindow and gives the sub-window a listener that calls showWindow again when it closes.
 * The isTempHide flag and onDismiss together decide whether a dismiss is passed on to the caller,
 * so only a real close or a logout reaches it.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Color;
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

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;

/**
 * Account management: the stored account's name, the binding entry for its type (security
 * setting for a registered account, phone binding for a guest or third-party one) and logout.
 */
public class ManagerAccountPopWindow implements PopWindowInterface, PopupWindow.OnDismissListener {
	private Context context;
	private GameInfo gameInfo;
	private float scale;
	private int designWidth = 610;
	private int designHeight = 550;
	private PopupWindow mPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	private FLOnAccountManagerListener accountListener;
	/**
	 * Only forwarded to the phone binding window.
	 */
	private FLOnLoginListener loginListener;
	private TextView currentuser;
	private Button buttonSecurity;
	private Button buttonBindPhone;
	// Set while a sub-window replaces this one, so that dismiss does not reach onDismissListener
	private boolean isTempHide = false;

	public ManagerAccountPopWindow(Context context, GameInfo gameInfo, FLOnAccountManagerListener accountManagerListener, FLOnLoginListener loginListener, PopupWindow.OnDismissListener onDismissListener) {
		this.context = context;
		this.gameInfo = gameInfo;
		this.accountListener = accountManagerListener;
		this.loginListener = loginListener;
		this.onDismissListener = onDismissListener;
		scale = UiPublicFunctions.getScale(context);
	}

	/** Builds the window once; every call shows it with the account as stored now. */
	public void showWindow() {
		// The view tree is built only on the first call, and later calls reuse it, so currentuser
		// and the two buttons always refer to the same views.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(createMyUi(), (int) (scale * designWidth), (int) (scale * designHeight));
		}
		PropertiesInfo propertiesInfo = PreferenceUtil.getPropertiesInfo(context);
		// Read from preferences on every show, so a bind or name change made in a sub-window
		// appears when this window comes back.
		currentuser.setText("当前账号: " + propertiesInfo.username);
		// An accountType of "0" shows only the security button; any other value shows only the
		// phone binding button.
		boolean registered = propertiesInfo.accountType.equals("0");
		buttonSecurity.setVisibility(registered ? View.VISIBLE : View.GONE);
		buttonBindPhone.setVisibility(registered ? View.GONE : View.VISIBLE);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		// The dismiss listener is set on each show, before the window appears, so every later
		// dismiss goes through onDismiss.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(new TextView(context), Gravity.CENTER, 0, 0);
	}

	private View createMyUi() {
		BasePopWindow basePopWindowLayout = new BasePopWindow(context, scale, true, false, true, this);
		basePopWindowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutParams linearParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = (int) (60 * scale);
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(linearParams);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView textTitle = new TextView(context);
		textTitle.setTextColor(Color.rgb(0, 0, 0));
		textTitle.setText("账号管理");
		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linear.addView(textTitle);

		LinearLayout.LayoutParams currentuserParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currentuserParams.topMargin = (int) (40 * scale);
		currentuser = new TextView(context);
		currentuser.setLayoutParams(currentuserParams);
		currentuser.setTextColor(Color.rgb(0, 0, 0));
		currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		linear.addView(currentuser);

		buttonSecurity = createButton("账号安全设置", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hiding comes first, so the dismiss that hides this window is not taken as the
				// user closing it.
				hideForSubWindow();
				new AccountSecutitySettingPopWindow(context, gameInfo,
						PreferenceUtil.getPropertiesInfo(context).mobileBound.equals("") ? 0 : 1,
						accountListener, showAgainListener());
			}
		});
		linear.addView(buttonSecurity);
		buttonBindPhone = createButton("绑定手机", new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideForSubWindow();
				new GuestAccountBindToPhonePopWindow(context, gameInfo, accountListener, loginListener, showAgainListener());
			}
		});
		linear.addView(buttonBindPhone);
		linear.addView(createButton("注销登录", new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logout dismisses with isTempHide false, so onDismissListener runs before
				// OnLogout is called.
				UiPublicFunctions.setLoginStatus(0);
				mPopupWindow.dismiss();
				accountListener.OnLogout();
			}
		}));
		basePopWindowLayout.addView(linear);
		return basePopWindowLayout;
	}

	// A long blue button, 370x66 design pixels, showing the pressed image while touched
	private Button createButton(String text, OnClickListener listener) {
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (370 * scale), (int) (66 * scale));
		buttonParams.topMargin = (int) (40 * scale);
		Button button = new Button(context);
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		button.setTextColor(Color.WHITE);
		button.setText(text);
		button.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
		button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "longbluebutton.png"));
				}
				// Returning false keeps normal click handling, so the listener set below still
				// fires.
				return false;
			}
		});
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * PopupWindow.dismiss calls the dismiss listener before it returns, so onDismiss sees the flag
	 * as true, and the flag is false again in time for the next, real dismiss.
	 */
	private void hideForSubWindow() {
		isTempHide = true;
		mPopupWindow.dismiss();
		isTempHide = false;
	}

	// Given to the sub-windows: when they close, this window shows again
	private PopupWindow.OnDismissListener showAgainListener() {
		return new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The reshown window rereads the stored account, so it reflects whatever the
				// sub-window saved.
				showWindow();
			}
		};
	}

	@Override
	public void onDismiss() {
		// Skips the caller during a temporary hide; a null caller listener is allowed here.
		if (!isTempHide && onDismissListener != null) {
			onDismissListener.onDismiss();
		}
	}

	@Override
	public void backbuttonclick() {
		// Back and close only dismiss; the caller hears of it through onDismiss.
		mPopupWindow.dismiss();
	}

	@Override
	public void closewindow() {
		mPopupWindow.dismiss();
	}
}
