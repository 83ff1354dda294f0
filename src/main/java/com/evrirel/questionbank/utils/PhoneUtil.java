/*
 * Display helpers: dp to pixels using the system density, screen width from a context, and a
 * tap-area enlarger that later puts a TouchDelegate on the view's parent. The delegate is built
 * from the view's hit rectangle, read in a runnable posted to the parent.
 */
package com.evrirel.questionbank.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class PhoneUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Widens the view's touch area by the given dp on each side, through its parent. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        // The view must already have a parent View, or the cast fails. A parent holds a single
        // TouchDelegate, so enlarging a second child of the same parent replaces the first.
        final View parent = (View) view.getParent();
        // Deferred through the parent's queue so the bounds are read on a later pass of the main
        // loop, not during setup, when they may still be zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= dip2px(top);
                bounds.bottom += dip2px(bottom);
                bounds.left -= dip2px(left);
                bounds.right += dip2px(right);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
