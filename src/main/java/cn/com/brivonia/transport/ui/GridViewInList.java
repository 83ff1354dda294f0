/*
 * Makes a grid report the height of all its rows instead of scrolling itself, for use inside a
 * scrolling list.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a list row: it measures at its full height. */
public class GridViewInList extends GridView {

    public GridViewInList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds beside its two mode bits.
        // AT_MOST with it lets the grid take every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
