/*
 * Puts a draggable icon into a system overlay window through WindowManager, snaps it to the
 * nearest screen edge when a drag ends, and opens a ToolBarPopWindow when it is tapped without
 * dragging. The constructor builds the icon and layout params, sets the starting corner or edge,
 * then sends a network request whose result fills the static push-message count and URL. While
 * that count is neither empty nor "0", createToolbarIcon draws a badge over the icon, and the
 * handler redraws it on message 2002. Opening the pop window removes the icon, and dismissing it
 * redraws and re-adds the icon.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ToolBarPushMessageRequest;
import com.fl.gamehelper.protocol.ucenter.ToolBarPushMessageResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.standard.kit.protocolbase.NetDataCallBack;
import com.standard.kit.protocolbase.NetDataEngine;
import com.standard.kit.protocolbase.ResponseData;
import com.standard.kit.protocolbase.ResponseErrorInfo;

public final class FloatToolbar {

    /**
     * Static, so every instance shares it; an empty string or "0" means no badge is drawn. The
     * push-message response overwrites it.
     */
    public static String pushMessageCount = "";// 推送消息个数
    /**
     * Filled from the same response as pushMessageCount; nothing in this class reads it.
     */
    public static String pushMessageUrl = "";


    private WindowManager mWindowManager = null;
    /**
     * Shared position state: x and y are rewritten by the initial placement, by drag moves and by
     * edge snapping, and every addView or updateViewLayout call passes this object.
     */
    private LayoutParams wmParams = null;
    public ImageView mButtonView = null; 
    private float iniTouchX; //首次点击屏幕位置x
    private float iniTouchY;//首次点击屏幕位置y
    /**
     * Threshold in raw pixels: if a drag stays within 5 px on both axes, isMoving stays false and
     * the release still counts as a tap.
     */
    private final int minMoveLength = 5;//允许移动的最小距离
    /**
     * Reset on ACTION_DOWN and set by the first move past the threshold; onClick reads it so a
     * drag does not open the pop window.
     */
    private boolean isMoving = false;//是否正在移动中
    private Context context;
    private FLOnAccountManagerListener accountManagerListener;
    private FLOnLoginListener loginListener;
    private GameInfo gameInfo;

    /**
     * Density factor used to turn the 80x83 window size into pixels.
     */
    private float scale;//dp px转换

    /**
     * fLToolBarPlace picks the start position (0 to 5, see setIniLocation); the icon is not added
     * to the screen until show or mShow is called.
     */
    public FloatToolbar(Context context, FLOnAccountManagerListener accountManagerListener, FLOnLoginListener loginListener, GameInfo gameInfo, int fLToolBarPlace) {
        this.accountManagerListener = accountManagerListener;
        this.loginListener = loginListener;
        this.context = context;
        this.gameInfo = gameInfo;
        scale = UiPublicFunctions.getScale(context);
        ini(fLToolBarPlace);
        // Runs after ini because the response path posts 2002, and the handler then draws on
        // mButtonView, which ini creates.
        getPushMessage();
    }

    private ToolBarPopWindow toolBarPopWindow = null;

    public void show() {
    	// run() is called directly, so the body executes synchronously on the calling thread.
    	new Runnable(){

			@Override
			public void run() {
				// Adds the icon unless the pop window exists and is showing, so the icon and the
				// pop window never appear together.
				if (toolBarPopWindow != null) {
					if (toolBarPopWindow.mPopupWindow != null) {

						if (!toolBarPopWindow.mPopupWindow.isShowing()) {
							mShow();
						}
					} else {
						mShow();
					}
				} else {
					mShow();
				}
			}
    		
    	}.run();
    	
    }

	/**
	 * Stops mShow from adding the same view twice; only a hide that succeeds clears it.
	 */
	private boolean isShowing = false;
    
    private void ini(int fLToolBarPlace) {
    	createButtonView();
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wmParams.type = LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // The window never takes focus, so key input stays with the window underneath.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;// 不获取焦点
        // Size scales with density; for example, scale 2.0 gives a 160 x 166 px window.
        wmParams.width = (int)(80.0F*scale);
        wmParams.height =  (int)(83.0F*scale);
        wmParams.packageName = context.getPackageName();
        wmParams.horizontalWeight = 0;
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, which the
        // placement, drag and snap code all assume.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左上角
        setIniLocation(fLToolBarPlace);
    }

    public void mShow() {
		if (mButtonView != null) {
			try {
				if (!isShowing) {
					// Any exception is only logged and leaves isShowing false, so a later call
					// tries again.
					mWindowManager.addView(mButtonView, wmParams);
					isShowing = true;
				}
			} catch (Exception e) {
				GLogUtils.d("lyx", "ToolBarshow error" + e.toString());
			}

		}
	}
        
    /**
     * Places the window against the screen size minus the window size. Example: place 3 on a
     * 1080x1920 screen with a 160x166 window gives x = 920 and y = (1920 - 166) / 2 = 877. Values
     * outside 0 to 5 leave it at 0,0.
     */
    private void setIniLocation(int fLToolBarPlace) {
        //初始化FloatToolbar 显示位置 0 左上，1 右上，2 左中，3 右中，4 左下，5右下
        int x = 0, y = 0;
        switch (fLToolBarPlace) {
            case 0:
                x = 0;
                y = 0;
                break;
            case 1:
                x = UiPublicFunctions.getScreenWidth(context) - wmParams.width;
                y = 0;
                break;
            case 2:
                x = 0;
                y = (UiPublicFunctions.getScreenHeight(context) - wmParams.height) / 2;
                break;
            case 3:
                x = UiPublicFunctions.getScreenWidth(context) - wmParams.width;
                y = (UiPublicFunctions.getScreenHeight(context) - wmParams.height) / 2;
                break;
            case 4:
                x = 0;
                y = UiPublicFunctions.getScreenHeight(context) - wmParams.height;
                break;
            case 5:
                x = UiPublicFunctions.getScreenWidth(context) - wmParams.width;
                y = UiPublicFunctions.getScreenHeight(context) - wmParams.height;
                break;
            default:
                break;
        }
        wmParams.x = x;
        wmParams.y = y;
    }
    
    
    //创建ball对象
    private void createButtonView() {
        mButtonView = new ImageView(context.getApplicationContext());
        // createToolbarIcon already adds the badge if a push count is set.
        mButtonView.setBackgroundDrawable(createToolbarIcon(UiStringValues.TOOLBARPICPATH + "toolbaricon.png"));
        // 设置监听浮动窗口的触摸移动
        mButtonView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw coordinates are relative to the screen, so they match the window's
                    // TOP|LEFT x and y.
                    iniTouchX =  event.getRawX();
                    iniTouchY = event.getRawY();
                    isMoving = false;
                    v.setBackgroundDrawable(createToolbarIcon(UiStringValues.TOOLBARPICPATH + "toolbaricon_click.png"));//显示按下的效果
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(createToolbarIcon(UiStringValues.TOOLBARPICPATH + "toolbaricon.png"));//显示原来的
                    // Snaps on every release, including a plain tap.
                    reSetLocation();
                } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging starts once either axis moves more than 5 px from the press point.
                    // From then on, each move centres the window under the finger using the view's
                    // measured size.
                    if(Math.abs(iniTouchX - (int)event.getRawX()) > minMoveLength || Math.abs(iniTouchY - (int)event.getRawY()) > minMoveLength) {
                        isMoving = true;
                        wmParams.x = (int) event.getRawX() - mButtonView.getMeasuredWidth()/2; 
                        wmParams.y = (int) event.getRawY() - mButtonView.getMeasuredHeight()/2;
                        mWindowManager.updateViewLayout(mButtonView, wmParams); // 刷新显示
                    }
                } 
                // Returning false leaves the touch unconsumed, so the view's own click detection
                // can still fire onClick on release.
                return false; // 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
        // 设置监听浮动窗口的点击事件
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isMoving) {
                    showPopWindow();
                }
            }
        });

    }

    /**
     * Removes the icon first, then builds the pop window once and reuses it. Its dismiss listener
     * refreshes the badge and re-adds the icon through show().
     */
    private void showPopWindow() {
    	hide();
        if(toolBarPopWindow == null) {
            toolBarPopWindow = new ToolBarPopWindow();
            toolBarPopWindow.setContext(context, accountManagerListener, loginListener, gameInfo);
            toolBarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {			
            	@Override
            	public void onDismiss() {
                    // Redraws the icon with the latest push count before it is shown again.
                    mHandler.sendEmptyMessage(2002);
            		show();
            	}
    		});            
        } 
        toolBarPopWindow.show();
    }
    
    // 重新刷新窗口布局
    private void reSetLocation() {
        // Snaps the icon to one screen edge. The two screen diagonals split the screen into four
        // triangles, and the triangle holding the icon's centre picks the edge. Only one
        // coordinate changes; the other keeps its drag value.
        int nowPx = wmParams.x;
        int nowPy = wmParams.y;
        int centerX = nowPx + mButtonView.getMeasuredWidth()/2;
        int centerY = nowPy + mButtonView.getMeasuredHeight()/2;
        int minusX = UiPublicFunctions.getScreenWidth(context) - centerX;
        int minusY = UiPublicFunctions.getScreenHeight(context) - centerY;
        // 用矩形四个角的虚线把屏幕对角线分为四份，判断在那个小区域，粗略分割
        float heightToWidthRatio = (float)UiPublicFunctions.getScreenHeight(context)/(float)UiPublicFunctions.getScreenWidth(context);
        // Example on a 1080x1920 screen (ratio about 1.778) with the centre at (200, 600): 600 <
        // 1320 and 200 < 880 select the top-left quarter. Then 600 < 355 is false, so nowPx = 0
        // and the icon snaps to the left edge at the same y.
        if(centerY < minusY) {
            if(centerX < minusX) {
                if(centerY < (int)(centerX * heightToWidthRatio)) {
                    nowPy = 0; 
                } else {
                    nowPx = 0;
                }
            } else {
                // Compares against the other diagonal, y = screenHeight - x * ratio, which runs
                // from the bottom-left corner to the top-right corner.
                if(centerY < (int)(UiPublicFunctions.getScreenHeight(context) - centerX * heightToWidthRatio)) {
                    nowPy = 0;
                } else {
                    nowPx = UiPublicFunctions.getScreenWidth(context) - mButtonView.getMeasuredWidth();
                }
            }
        } else {
            if(centerX < minusX) {
                if(centerY < (int)(UiPublicFunctions.getScreenHeight(context) - centerX * heightToWidthRatio)) {
                    nowPx = 0;
                } else {
                    nowPy = UiPublicFunctions.getScreenHeight(context) - mButtonView.getMeasuredHeight();
                }
            } else {
                if(centerY < (int)(centerX * heightToWidthRatio)) {
                    nowPx = UiPublicFunctions.getScreenWidth(context) - mButtonView.getMeasuredWidth();
                } else {
                    nowPy = UiPublicFunctions.getScreenHeight(context) - mButtonView.getMeasuredHeight();
                }
            }
        }
        wmParams.x = nowPx;
        wmParams.y = nowPy;
        //重新刷新显示窗口
        mWindowManager.updateViewLayout(mButtonView, wmParams);
    }
    
    
    /**
     * removeViewImmediate detaches the view synchronously. Any exception is only logged and leaves
     * isShowing unchanged.
     */
    public void hide(){
		if (mButtonView != null) {
			try {
				mWindowManager.removeViewImmediate(mButtonView);
				isShowing = false;
			} catch (Exception e) {
				GLogUtils.d("lyxhide", e.toString());
			}
		}
	}
	
	
	
    public void getPushMessage() {
        // Also invoked directly, so the request is set up on the calling thread.
        new Runnable() {

            @Override
            public void run() {
                requestPushMessage();
            }
        }.run();
    }
	
	private void requestPushMessage(){	
	    NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
				
			@Override
			public void onResult(ResponseData aData) {
				// Only a ToolBarPushMessageResponse updates the statics; protocol or network
				// errors keep the previous values.
				if (aData instanceof ToolBarPushMessageResponse) {
					ToolBarPushMessageResponse response = (ToolBarPushMessageResponse) aData;
					pushMessageCount = response.getMsgCount();
					pushMessageUrl = response.getUrl();
		            mHandler.sendEmptyMessage(2002);
				}
			}				
			@Override
			public void onProtocolError(ResponseData arg0) {
							
			}				
			@Override
			public void onError(ResponseErrorInfo arg0) {
							
			}
		}, context);
	
	// The request carries a DataCollection bound to gameInfo and targets the toolbar push URL.
	// Request and response are both attached to the engine before connection() starts it.
	DataCollection mDataCollection = new DataCollection(context);
	mDataCollection.setmGameInfo(gameInfo);
	ToolBarPushMessageRequest request = new ToolBarPushMessageRequest(mDataCollection,gameInfo);
	request.setmUrl(UrlDef.RALLARA_TOOLBAR_PUSH_URL);
	mDataEngine.setmRequest(request);
	ToolBarPushMessageResponse response = new ToolBarPushMessageResponse(mDataCollection);
	mDataEngine.setmResponse(response);
	mDataEngine.connection();
}
	

     private Drawable createToolbarIcon(String picname) {
    	 Drawable retDrawable;
     	 // An empty count or "0" uses the plain image. Any other value builds a bitmap with the
     	 // icon first and the badge drawn over it, both at the origin.
     	 if (pushMessageCount.equals("") || pushMessageCount.equals("0")) {
         	retDrawable = UiPublicFunctions.getMyDrawable(context, picname);
         } else {
        	// Fixed 115x119 pixels, not scaled by density, unlike the window size.
        	Bitmap newb = Bitmap.createBitmap(115, 119, Bitmap.Config.ARGB_8888);	
       		Canvas canvasTemp = new Canvas(newb);
       		canvasTemp.drawColor(Color.TRANSPARENT);
       	  	Paint p = new Paint();
      		Bitmap bmp = UiPublicFunctions.getMyBitmap(this.context, picname);
       	  	// An image that fails to load is skipped, leaving that layer transparent.
       	  	if (bmp != null) {
       	  		canvasTemp.drawBitmap(bmp, 0, 0, p);
       	  	}	  	 
      		bmp = UiPublicFunctions.getMyBitmap(this.context, UiStringValues.TOOLBARPICPATH + "pushmessage.png");
      		if (bmp != null) {
          		canvasTemp.drawBitmap(bmp, 0, 0, p);
       		}
      		retDrawable = UiPublicFunctions.bitmapToDrawable(newb);
         }
     	return retDrawable;
     }
     
     protected final Handler mHandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
             switch (msg.what) {
             case 2002:
                 // Message 2002 always rebuilds from the normal, unpressed icon, so the badge
                 // reflects the current pushMessageCount.
                 mButtonView.setBackgroundDrawable(createToolbarIcon(UiStringValues.TOOLBARPICPATH + "toolbaricon.png"));
 			}
 		}
     };
}
