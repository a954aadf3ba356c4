/*
 * Builds the shared frame of the SDK's windows as a RelativeLayout. The constructor sets the
 * background and adds the optional logo and corner buttons, all sized by scale so windows fit
 * different screens. createButton makes each corner button and swaps its picture on touch, then
 * leaves the click to an OnClickListener that forwards it to the given PopWindowInterface. Images
 * come from UiPublicFunctions.getMyDrawable, by file name under POPWINDOWPICPATH.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The frame every window is drawn in: its background and, by the three flags, a logo, a back
 * button (top left) and a close button (top right) that report to the PopWindowInterface.
 */
public class BasePopWindow extends RelativeLayout {

    public BasePopWindow(Context context, float scale, boolean showLogo, boolean showBack,
            boolean showClose, final PopWindowInterface popWindowInterface) {
        super(context);
        setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "background.png"));
        if (showLogo) {
            // Sizes are design pixels times scale, truncated: at scale 1.5 the logo is 180 by 60.
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (120 * scale), (int) (40 * scale));
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoParams.topMargin = (int) (8 * scale);
            ImageView logo = new ImageView(context);
            logo.setLayoutParams(logoParams);
            logo.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + "logo.png"));
            addView(logo);
        }
        if (showBack) {
            // popWindowInterface is touched only when a button is clicked, so null is accepted
            // when both showBack and showClose are false.
            addView(createButton(context, scale, "back", RelativeLayout.ALIGN_PARENT_LEFT, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindowInterface.backbuttonclick();
                }
            }));
        }
        if (showClose) {
            addView(createButton(context, scale, "close", RelativeLayout.ALIGN_PARENT_RIGHT, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindowInterface.closewindow();
                }
            }));
        }
    }

    // A 60x60 image button in a top corner, showing name_click.png while pressed
    private ImageView createButton(final Context context, float scale, final String name, int rule,
            OnClickListener listener) {
        // At scale 2 the button is 120 by 120, with 20-pixel margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
        params.addRule(rule);
        params.topMargin = (int) (10 * scale);
        // Both side margins are set so that one method serves either corner.
        params.leftMargin = (int) (10 * scale);
        params.rightMargin = (int) (10 * scale);
        ImageView button = new ImageView(context);
        button.setLayoutParams(params);
        button.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + name + ".png"));
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch only swaps the picture; press shows the _click image and release restores
                // the normal one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + name + "_click.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(UiPublicFunctions.getMyDrawable(context, UiStringValues.POPWINDOWPICPATH + name + ".png"));
                }
                // Returning false leaves the event unconsumed, so the view still runs its own
                // click handling and the OnClickListener fires on release.
                return false;
            }
        });
        button.setOnClickListener(listener);
        return button;
    }
}
