/*
 * Static helpers shared by the windows: a scale factor that fits a fixed window design to the
 * display, asset images loaded as bitmaps or drawables, a connectivity check, and a login flag.
 * The flag is a static field, so every caller shares it, and the instance method
 * initializeAfterLogin sets that same field to 1.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fl.gamehelper.base.info.GameInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen, art and login-state helpers shared by the windows.
 */
public class UiPublicFunctions {
    // 0 not logged in, 1 logged in
    private static int loginStatus = 0;

    // The windows are designed for a 610x550 screen; this fits that design to the real one
    public static float getScale(Context context) {
        // Example: a 1220x1000 display gives min(2.0, 1.818) = 1.818, so the height limits the
        // scale and the window keeps its proportions.
        return Math.min(getScreenWidth(context) / 610f, getScreenHeight(context) / 550f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Bitmap getMyBitmap(Context context, String path) {
        // Try-with-resources closes the asset stream even if decoding fails; decodeStream returns
        // null for data it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset gives null instead of an exception.
            return null;
        }
    }

    public static Drawable getMyDrawable(Context context, String path) {
        Bitmap bitmap = getMyBitmap(context, path);
        // A null bitmap is passed on as null rather than wrapped, so callers must check for a
        // missing image.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, which is why the null
        // check comes first.
        return info != null && info.isConnected();
    }

    public static int getLoginStatus(Context context) {
        // The context is ignored; the result is the process-wide static value.
        return loginStatus;
    }

    public static void setLoginStatus(int status) {
        loginStatus = status;
    }

    public void initializeAfterLogin(Context context, GameInfo gameInfo) {
        loginStatus = 1;
    }
}
