package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Stand-in for the StatusBarCompat library (not served): sets the window's status bar colour. */
public class StatusBarCompat {

    /**
     * Calls the API 21 and 23 window methods with no SDK version check, unlike the library, which
     * branches by version.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
