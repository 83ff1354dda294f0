/*
 * Template base for activities: onCreate stores the context and then runs three hooks in a fixed
 * order, so subclasses read intent extras before building views and build views before attaching
 * listeners. Helpers wire an included title bar's back arrow to finish and widen its tap area
 * through PhoneUtil.
 */
package com.evrirel.questionbank.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.utils.PhoneUtil;

/**
 * Base of the question bank's pages: initData (extras and state), then initViews (layout and
 * views), then initActions (listeners).
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected TextView titleText;
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks so every subclass hook can use mContext.
        mContext = this;
        initData();
        initViews();
        initActions();
    }

    /**
     * Optional hook with an empty default; subclasses that override it call super first.
     */
    protected void initData() {
    }

    protected abstract void initViews();

    protected abstract void initActions();

    /** The included title bar: its title text and the back arrow that closes the page. */
    protected void initDefaultViews() {
        // Requires the content view to include the title bar; otherwise findViewById returns null
        // and setting the listener throws.
        titleText = findViewById(R.id.title_bar_name);
        View back = findViewById(R.id.title_img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Widens the arrow's tap area by 10 dp on every side; the change applies only when the
        // parent's posted runnable runs, not at once.
        expandViewTouchDelegate(back, 10, 10, 10, 10);
    }

    /** Lays the page under a translucent status bar; called before setContentView. */
    protected void initWindows() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void expandViewTouchDelegate(View view, int top, int bottom, int left, int right) {
        PhoneUtil.expandViewTouchDelegate(view, top, bottom, left, right);
    }
}
