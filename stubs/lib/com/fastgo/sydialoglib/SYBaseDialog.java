package com.fastgo.sydialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Stand-in for the SYDialog library's base dialog (not served): a centred, dimmed window on a given view. */
public class SYBaseDialog extends Dialog implements IDialog {

    protected SYBaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected void setView(View view) {
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is fixed at 17/20 of the screen, e.g. 1080 px gives 918 px, and the height
            // wraps the content.
            window.setLayout(getScreenWidth(getContext()) * 17 / 20, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.5f);
        }
    }
}
