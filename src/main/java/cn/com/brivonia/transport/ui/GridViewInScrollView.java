/*
 * Same full-height measuring as GridViewInList, inherited unchanged, under a name meant for use
 * inside a ScrollView.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A GridView inside a ScrollView: it measures at its full height, like GridViewInList. */
public class GridViewInScrollView extends GridViewInList {

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
