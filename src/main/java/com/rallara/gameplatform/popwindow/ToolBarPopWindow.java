/*
 * Builds a floating toolbar popup with four icon tiles in a two-by-two grid and a centre close
 * button, all sized from design pixel values times a device scale. setContext must run first: it
 * stores the context, listeners and game info, creates the four icon views and builds the content
 * view, which createPopWindow wraps in a PopupWindow. Each tile opens a web page, opens an account
 * window or shows a toast. Before another window opens, the toolbar is dismissed with isTempHide
 * set so the outer dismiss listener is not told, and that window's dismiss callback calls show to
 * bring the toolbar back. The message icon gets a badge drawn over it while
 * FloatToolbar.pushMessageCount is neither empty nor "0".
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.widget.TipToast;

/**
 * Acts as its own PopupWindow dismiss listener, so every dismissal passes through onDismiss, which
 * decides from isTempHide whether to forward it.
 */
public final class ToolBarPopWindow implements OnDismissListener
{
	/**
	 * Created once in createPopWindow and reused by later shows, keeping the content view it was
	 * built with.
	 */
	public PopupWindow mPopupWindow;

	private ImageView imagePlayerArea;
	private ImageView imageMessage;
	private ImageView imageAccountManage;
	private ImageView imageSearchMoney;
	/**
	 * The caller's listener, set through setOnDismissListener, which is told only when the toolbar
	 * closes without isTempHide set.
	 */
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Multiplier applied to every design size in this class; with scale 1.5 the 508 popup becomes
	 * 762 pixels and each 120 by 150 tile becomes 180 by 225.
	 */
	private float     scale;
	private Context   context;
	private GameInfo  gameInfo;
	/**
	 * Built on the first account tap made while logged in, then reused by later taps.
	 */
	private ManagerAccountPopWindow managerAccountPopWindow = null;
	private FLOnAccountManagerListener accountManagerListener;
	private FLOnLoginListener loginListener;
	// While true, dismissing the popup does not notify onDismissListener
	private boolean isTempHide = false;
	/**
	 * Built once by setContext; createPopWindow hands it to the PopupWindow the first time it
	 * runs.
	 */
	private View contentView = null;
	
	/**
	 * Must be called before show, because createMyUi reads scale and the four image fields.
	 * Calling it again rebuilds contentView, but an existing mPopupWindow keeps the content it was
	 * created with.
	 */
	public void setContext(Context context,FLOnAccountManagerListener aListener,
							FLOnLoginListener l, GameInfo info)
	{
		this.context = context;
		this.gameInfo=info;
		this.accountManagerListener = aListener;
		this.loginListener = l;
		if(context == null)GLogUtils.d("lyx", "context isnull ");
		// The four ImageViews must exist before createMyUi, which lays them out and gives them
		// listeners. Any failure here is only logged, which leaves contentView null.
		try
		{
			this.scale   = UiPublicFunctions.getScale(context);
			imagePlayerArea    = new ImageView(context);
			imageMessage       = new ImageView(context);
			imageAccountManage = new ImageView(context);
			imageSearchMoney   = new ImageView(context);
			contentView = createMyUi();
		}
		catch(Exception e)
		{
			GLogUtils.d("lyx",e.toString());
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		this.onDismissListener=listener;
	}
	
	public void show()
	{
		// Passes a new TextView as the anchor for showAtLocation, and the popup is centred with no
		// offset.
		createPopWindow(new TextView(context));
	}
	
	public void createPopWindow(View v)
	{
		// The window is created only on the first call, as a square of 508 times scale truncated
		// to int; at scale 0.75 that is 381 pixels.
		if(mPopupWindow==null) {
			mPopupWindow = new PopupWindow(contentView, (int)(508*scale), (int)(508*scale));
		}
		// These settings are applied on every call. Focusable and outside-touchable let a tap
		// outside the popup or the back key close it, and the empty BitmapDrawable gives
		// PopupWindow the background it uses for that handling.
		mPopupWindow.setFocusable(true); 
		mPopupWindow.setOutsideTouchable(true); 
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		mPopupWindow.setAnimationStyle(SimpleAnimation.getPopWindowAnimationStyle());
		mPopupWindow.update();
		// Sends every dismissal, from any path, to this object's onDismiss.
		mPopupWindow.setOnDismissListener(this);
		
		try
		{
			// Any exception here is only logged along with the context, and the popup then stays
			// hidden.
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
		catch(Exception e)
		{
			GLogUtils.d("lyx",e.toString()+" context="+context.toString());
		}
		
	}

	/**
	 * Uses the no-argument constructor, so it binds to the Looper of the thread that builds this
	 * object. Message 2002, sent after a web page closes, rebuilds the message icon so its badge
	 * matches the current count.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 2002:
					imageMessage.setBackgroundDrawable(createMessageIcon(UiStringValues.TOOLBARPICPATH+
								"message.png"));
					break;
				default:break;
			}
		}
	};
	
	/**
	 * Places the tiles by margins inside a RelativeLayout. At scale 1 the columns span x 75 to 195
	 * and 322 to 442, and the rows span y 70 to 220 and 270 to 420. The 100-wide button at 203
	 * spans 203 to 303, centred in the 508 popup.
	 */
	public View createMyUi()
	{
		RelativeLayout basePopWindowLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams baseWindowParams = new RelativeLayout.LayoutParams(
																LayoutParams.FILL_PARENT, 
																LayoutParams.FILL_PARENT);      
		basePopWindowLayout.setLayoutParams(baseWindowParams);
        basePopWindowLayout.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
				UiStringValues.TOOLBARPICPATH+"background.png"));

        /*****************************************游戏论坛***********************************************************/
        RelativeLayout.LayoutParams linearPlayerAreaParams = new RelativeLayout.LayoutParams(
        		(int)(120*scale), (int)(150*scale));
        LinearLayout linearPlayerArea = new LinearLayout(context);
        linearPlayerArea.setLayoutParams(linearPlayerAreaParams);
        linearPlayerArea.setOrientation(LinearLayout.VERTICAL);
        linearPlayerArea.setGravity(Gravity.CENTER_HORIZONTAL);
        linearPlayerAreaParams.leftMargin=(int)(75*scale);
        linearPlayerAreaParams.topMargin=(int)(70*scale);
        // This one LayoutParams object is shared by the community and message icons, and
        // buttonParams2 (99 by 103) is shared by the right-column icons.
        LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(
				(int)(103*scale), (int)(99*scale));
        imagePlayerArea.setLayoutParams(buttonParams1);
		imagePlayerArea.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
			UiStringValues.TOOLBARPICPATH+"community.png"));
		// Swaps in the pressed image on ACTION_DOWN and restores it on ACTION_UP. Returning false
		// lets the view's own touch handling run, so the click listener still fires. The other
		// tiles repeat this pattern.
		linearPlayerArea.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imagePlayerArea.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"community_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imagePlayerArea.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"community.png"));
				}
				return false;
			}			
		});
		// Opens the web page for act "bbs" through showWebViewWindow, which hides the toolbar and
		// reopens it when the page closes.
		linearPlayerArea.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showWebViewWindow("bbs");
				
			}
			
		});
		TextView textPlayerArea=new TextView(context);
		textPlayerArea.setPadding(0, 0, 0, 0);
		textPlayerArea.setTextColor(Color.rgb(255, 255, 255));
		textPlayerArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        textPlayerArea.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        textPlayerArea.setText("\u6e38\u620f\u793e\u533a");
        
        linearPlayerArea.addView(imagePlayerArea);
        linearPlayerArea.addView(textPlayerArea);
        /*****************************************消息中心***********************************************************/
        RelativeLayout.LayoutParams linearMessageParams = new RelativeLayout.LayoutParams(
        		(int)(120*scale), (int)(150*scale));
        LinearLayout linearMessage = new LinearLayout(context);
        linearMessage.setLayoutParams(linearMessageParams);
        linearMessage.setOrientation(LinearLayout.VERTICAL);
        linearMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        linearMessageParams.leftMargin=(int)(75*scale);
        linearMessageParams.topMargin=(int)(270*scale);
        imageMessage.setLayoutParams(buttonParams1);
		// Built through createMessageIcon, so the badge appears at creation when a count is
		// pending.
		imageMessage.setBackgroundDrawable(createMessageIcon(
				UiStringValues.TOOLBARPICPATH+"message.png"));
		linearMessage.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed image also goes through createMessageIcon, so the badge stays
					// visible while the tile is held.
					imageMessage.setBackgroundDrawable(createMessageIcon(
							UiStringValues.TOOLBARPICPATH+"message_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageMessage.setBackgroundDrawable(createMessageIcon(
							UiStringValues.TOOLBARPICPATH+"message.png"));
				}
				return false;
			}			
		});
		linearMessage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) 
			{ 
				// With an empty or "0" count, only a toast is shown and the toolbar stays open.
				// Otherwise the messages page opens.
				if(FloatToolbar.pushMessageCount.equals("") || FloatToolbar.pushMessageCount.equals("0"))
				{
					TipToast.getToast(context).show("\u6682\u65f6\u6ca1\u6709\u65b0\u6d88\u606f\u4e86\u54e6");
				}
				else
				{
					showWebViewWindow("mymessages");
				}
			}        	
        });
		TextView textMessage=new TextView(context);
		textMessage.setPadding(0, 0, 0, 0);
		textMessage.setTextColor(Color.rgb(255, 255, 255));
		textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        textMessage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        textMessage.setText("\u6211\u7684\u6d88\u606f");
        
        linearMessage.addView(imageMessage);
        linearMessage.addView(textMessage);
        
        /*****************************************账号管理***********************************************************/
        RelativeLayout.LayoutParams linearAccountManageParams = new RelativeLayout.LayoutParams(
        		(int)(120*scale), (int)(150*scale));
        LinearLayout linearAccountManage = new LinearLayout(context);
        linearAccountManage.setLayoutParams(linearAccountManageParams);
        linearAccountManage.setOrientation(LinearLayout.VERTICAL);
        linearAccountManage.setGravity(Gravity.CENTER_HORIZONTAL);
        linearAccountManageParams.leftMargin=(int)(322*scale);
        linearAccountManageParams.topMargin=(int)(70*scale);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
				(int)(99*scale), (int)(103*scale));
        imageAccountManage.setLayoutParams(buttonParams2);
		imageAccountManage.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
			UiStringValues.TOOLBARPICPATH+"accountmanage.png"));
		linearAccountManage.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageAccountManage.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"accountmanage_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageAccountManage.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"accountmanage.png"));
				}
				return false;
			}			
		});
		linearAccountManage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Hides the toolbar without notifying the outer listener, because the account
				// window takes its place and its dismiss callback below calls show to restore it.
				isTempHide = true;
				mPopupWindow.dismiss();
				isTempHide = false;
				showAccountManage(new FLOnAccountManagerListener(){

					@Override
					public void OnLogout() {
						isTempHide = false;
						// The toolbar is normally hidden while the account window is up, hence the
						// isShowing check. A dismiss here runs with isTempHide false, so the outer
						// listener is notified before the logout is forwarded to the listener from
						// setContext.
						if(mPopupWindow != null && mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
						}
						accountManagerListener.OnLogout();
					}

					@Override
					public void OnSettingComplete(int arg0) {
						// Forwards the setting result unchanged to the listener given to
						// setContext.
						accountManagerListener.OnSettingComplete(arg0);
					}
					
				}, new FLOnLoginListener(){

					// The login callbacks are empty, so login results from the account window are
					// ignored here.
					@Override
					public void OnLoginCancel() {
						
					}

					@Override
					public void OnLoginComplete(String uuid, String sign,String create) {
						
					}

					@Override
					public void OnLoginFailed() {
						
					}
					
				}, new OnDismissListener(){

					@Override
					public void onDismiss() {
						// Reopens the toolbar when the account window closes. showAccountManage
						// also calls this right away when the login status is 0.
						show();
						
					}
					
				});
			}
			
        });
		TextView textAccountManage=new TextView(context);
		textAccountManage.setPadding(0, 0, 0, 0);
		textAccountManage.setTextColor(Color.rgb(255, 255, 255));
		textAccountManage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        textAccountManage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        textAccountManage.setText("\u5e10\u53f7\u7ba1\u7406");
        
        linearAccountManage.addView(imageAccountManage);
        linearAccountManage.addView(textAccountManage);
        
        /*****************************************充值查询***********************************************************/
        RelativeLayout.LayoutParams linearSearchMoneyParams = new RelativeLayout.LayoutParams(
        		(int)(120*scale), (int)(150*scale));
        LinearLayout linearSearchMoney = new LinearLayout(context);
        linearSearchMoney.setLayoutParams(linearSearchMoneyParams);
        linearSearchMoney.setOrientation(LinearLayout.VERTICAL);
        linearSearchMoney.setGravity(Gravity.CENTER_HORIZONTAL);
        linearSearchMoneyParams.leftMargin=(int)(322*scale);
        linearSearchMoneyParams.topMargin=(int)(270*scale);
        imageSearchMoney.setLayoutParams(buttonParams2);
		imageSearchMoney.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
			UiStringValues.TOOLBARPICPATH+"paysearch.png"));
		linearSearchMoney.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageSearchMoney.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"paysearch_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					imageSearchMoney.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"paysearch.png"));
				}
				return false;
			}			
		});
		linearSearchMoney.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// A login status of 0 shows a toast from the UiStringValues array, indexed by
				// LANGUAGEINDEX, and keeps the toolbar open. Any other status opens the payorder
				// page.
				if(UiPublicFunctions.getLoginStatus(context) == 0)
				{
					TipToast.getToast(context).show(UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[
							UiStringValues.LANGUAGEINDEX]);
					return;
				}
				else
				{
					showWebViewWindow("payorder");
				}
			}
			
        });
		TextView textSearchMoney=new TextView(context);
		textSearchMoney.setPadding(0, 0, 0, 0);
		textSearchMoney.setTextColor(Color.rgb(255, 255, 255));
		textSearchMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
        textSearchMoney.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        textSearchMoney.setText("\u5145\u503c\u67e5\u8be2");
        
        linearSearchMoney.addView(imageSearchMoney);
        linearSearchMoney.addView(textSearchMoney);
		
		/*****************************************工具栏图标***********************************************************/
        RelativeLayout.LayoutParams buttonFlParams = new RelativeLayout.LayoutParams(
				(int)(100*scale), (int)(103*scale));
		Button buttonFl = new Button(context);
		buttonFl.setLayoutParams(buttonFlParams);
		buttonFlParams.leftMargin=(int)(203*scale);
		buttonFlParams.topMargin=(int)(203*scale);
			
		buttonFl.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
			    UiStringValues.TOOLBARPICPATH+"toolbaricon.png"));
		// Changes the background of v directly, since v is the button itself rather than a
		// wrapping layout.
		buttonFl.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"toolbaricon_click.png"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context,
							UiStringValues.TOOLBARPICPATH+"toolbaricon.png"));
				}
				return false;
			}			
		});
		buttonFl.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// A plain dismiss with isTempHide false, so onDismiss forwards it to the outer
				// listener. This is the path that closes the toolbar for good.
				mPopupWindow.dismiss();
			}
			
        });
		// RelativeLayout draws children in the order they are added, so buttonFl, added last,
		// draws above the tiles.
		basePopWindowLayout.addView(linearSearchMoney);
		basePopWindowLayout.addView(linearAccountManage);
        basePopWindowLayout.addView(linearMessage);
        basePopWindowLayout.addView(linearPlayerArea);
        basePopWindowLayout.addView(buttonFl);
        
        return basePopWindowLayout;
	}
	/**
	 * The network check comes before any dismissal, so when offline the toolbar stays visible and
	 * only a toast appears.
	 */
	private void showWebViewWindow(String act)
	{
		if(!UiPublicFunctions.isNetworkConnected(context))
		{
			TipToast.getToast(context).show(UiStringValues.HTTP_ERROR_CONN_DATA[
					UiStringValues.LANGUAGEINDEX]);
			return;
		}
		
		// Quiet hide, so the web page replaces the toolbar without the outer listener treating it
		// as closed.
		isTempHide = true;
		mPopupWindow.dismiss();
		isTempHide = false;
		ShowToolBarWebActivity showToolBarWebActivity = ShowToolBarWebActivity.getInstance(context);
		showToolBarWebActivity.showActivity(3, act, gameInfo, new OnDismissListener(){

			@Override
			public void onDismiss() {
				// Refresh the message icon, then reopen the toolbar
				mHandler.sendEmptyMessage(2002);
				// Runs after the icon refresh message is queued, so the toolbar reappears and the
				// handler then redraws the message icon on its thread.
				show();
			}
			
		});
	}
	/**
	 * When the login status is 0, it shows a toast and calls onDismissListener at once, and with
	 * the listener from createMyUi this reopens the toolbar immediately. Otherwise the account
	 * window is built on the first call with these listeners. Later calls reuse it and do not pass
	 * the new listeners to it.
	 */
	public void showAccountManage(FLOnAccountManagerListener aListener,FLOnLoginListener lListener,
			final OnDismissListener onDismissListener)
	{
		int loginState=UiPublicFunctions.getLoginStatus(context);
		if(loginState == 0)
		{
			TipToast.getToast(context).show(UiStringValues.MANAGERACCOUNTWINDOW_UNLOGIN[
					UiStringValues.LANGUAGEINDEX]);
			if(onDismissListener != null)
			{
				onDismissListener.onDismiss();
			}
			
		}
		else 
		{
			if(managerAccountPopWindow == null)
			{
				managerAccountPopWindow = new ManagerAccountPopWindow(context,gameInfo,aListener,lListener,
						onDismissListener);
			}
			managerAccountPopWindow.showWindow();
		}
	}
	/**
	 * Forwards a dismissal only when isTempHide is false. Quiet hides raise the flag just around
	 * their dismiss call and clear it right after, so later dismissals are forwarded again.
	 */
	public void onDismiss()
	{
		if(!isTempHide)
		{
			try
			{
				// Any exception from the outer listener, including the case where none was set, is
				// caught and only logged under this tag.
				onDismissListener.onDismiss();
			}
			catch(Exception e)
			{
				GLogUtils.d("lyxonDismiss", e.toString());
			}
		}
	}

	// Returns the plain icon, or the icon with the unread badge drawn over it when there are pushed messages
	private Drawable createMessageIcon(String picname)
	{
		Drawable retDrawable;
		if(FloatToolbar.pushMessageCount.equals("") || FloatToolbar.pushMessageCount.equals("0"))
		{
			retDrawable=UiPublicFunctions.getMyDrawable(context, picname);
		}
		else
		{
			// Fixed 115 by 119 ARGB_8888 canvas that does not depend on scale, since the view's
			// layout params set the displayed size. The icon and then the badge are drawn unscaled
			// at 0,0, and a bitmap that fails to load is skipped, so a missing badge leaves only
			// the plain icon.
			Bitmap newb=Bitmap.createBitmap(115, 119, Config.ARGB_8888);
			Canvas  canvasTemp=new Canvas(newb);
			canvasTemp.drawColor(Color.TRANSPARENT);
			Paint p =new Paint();
			Bitmap bmp=UiPublicFunctions.getMyBitmap(context, picname);
			if(bmp!=null)canvasTemp.drawBitmap(bmp, 0, 0, p);
			bmp=UiPublicFunctions.getMyBitmap(context, UiStringValues.TOOLBARPICPATH+
					"pushmessage.png");
			if(bmp!=null)canvasTemp.drawBitmap(bmp, 0, 0, p);
			// Wraps the composed bitmap as a Drawable. A new bitmap is built on every call,
			// including each press and release of the message tile.
			retDrawable=UiPublicFunctions.bitmapToDrawable(newb);
		}
		return retDrawable;
	}

}
