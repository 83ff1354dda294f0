/*
 * A horizontal scroller that, on each init call, builds a vertical column holding a tab row and an
 * optional indicator image beneath it. The count argument splits the shared width into equal tab
 * widths, and each tab's click goes to the listener with its position. Selecting a tab moves the
 * indicator under it, animated or not, and asks the listener to restyle every tab. setTabBoxView,
 * setArrowView and setContainArrow must be called before init, because init reads the sizes and
 * the arrow flag only then.
 */
package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs sharing the given width, with an indicator under the selected one. Each tab's
 * TextView carries its position as tag; initTextView styles every tab when the selection changes.
 */
public class TabBarScrollView extends HorizontalScrollView {

    public interface ClickSubNavListener {
        void initTextView(TextView textView);

        void onClickSubNav(View v, int position, TextView textView);
    }

    /**
     * Null until init runs; select uses it to detect that init has not happened yet.
     */
    private LinearLayout tabBox;
    private int tabHeight;
    private int width;
    private Drawable arrow;
    private int arrowHeight;
    private int arrowWidth;
    private boolean containArrow;
    private ImageView arrowView;
    /**
     * Set by init and reused by select to place the indicator, so both must see the same value.
     */
    private int tabWidth;
    private ClickSubNavListener listener;

    public TabBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /** The tabs' height and the width they share; the tabs are laid in a row of their own. */
    public void setTabBoxView(View box, int tabHeight, int width) {
        this.tabHeight = tabHeight;
        this.width = width;
    }

    public void setArrowView(Drawable arrow, int height, int width) {
        this.arrow = arrow;
        arrowHeight = height;
        arrowWidth = width;
    }

    public void setContainArrow(boolean containArrow) {
        this.containArrow = containArrow;
    }

    public void init(Context context, List<String> titles, int count, ClickSubNavListener listener) {
        this.listener = listener;
        // Clears the previous column, so init can run again with new titles and a new listener.
        removeAllViews();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        tabBox = new LinearLayout(context);
        column.addView(tabBox, new LinearLayout.LayoutParams(width, tabHeight));
        // Divides by count, not by the number of titles, and count 0 is treated as 1; for example
        // width 1080 with count 4 gives 270 px per tab.
        tabWidth = width / Math.max(1, count);
        for (int i = 0; i < titles.size(); i++) {
            final TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tab's tag, the same value that initTextView can
                    // read to restyle tabs.
                    TabBarScrollView.this.listener.onClickSubNav(v, (Integer) tab.getTag(), tab);
                }
            });
            tabBox.addView(tab, new LinearLayout.LayoutParams(tabWidth, tabHeight));
        }
        // The indicator is added only when the flag is set and a drawable was supplied; otherwise
        // arrowView keeps any value from an earlier init.
        if (containArrow && arrow != null) {
            arrowView = new ImageView(context);
            arrowView.setImageDrawable(arrow);
            arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The indicator is never wider than a tab, the same cap select uses when centring it.
            column.addView(arrowView, new LinearLayout.LayoutParams(Math.min(arrowWidth, tabWidth), arrowHeight));
        }
        addView(column);
    }

    public void selectCurrentTab(int position) {
        select(position, true);
    }

    public void selectCurrentTabNoAnimation(int position) {
        select(position, false);
    }

    private void select(int position, boolean animate) {
        // Before init there is no row, so selecting does nothing.
        if (tabBox == null) {
            return;
        }
        if (arrowView != null) {
            // Centres the indicator under the tab: with tabWidth 270, arrowWidth 60 and position
            // 2, x is 540 + 105 = 645.
            float x = position * tabWidth + (tabWidth - Math.min(arrowWidth, tabWidth)) / 2f;
            if (animate) {
                // A 200 ms animation of translationX toward the new x, starting from wherever the
                // indicator currently is.
                arrowView.animate().translationX(x).setDuration(200);
            } else {
                arrowView.setTranslationX(x);
            }
        }
        for (int i = 0; i < tabBox.getChildCount(); i++) {
            // The listener gets each tab but not the selected position, so it must work out the
            // highlight itself, for example from the tag.
            listener.initTextView((TextView) tabBox.getChildAt(i));
        }
    }
}
