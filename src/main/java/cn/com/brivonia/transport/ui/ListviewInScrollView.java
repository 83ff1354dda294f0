/*
 * Makes a ListView report the height of all its rows instead of scrolling itself, so a surrounding
 * ScrollView scrolls it as one block.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView inside a ScrollView: it measures at its full height. */
public class ListviewInScrollView extends ListView {

    public ListviewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec holds beside its
        // mode bits, lets the list size itself to all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
