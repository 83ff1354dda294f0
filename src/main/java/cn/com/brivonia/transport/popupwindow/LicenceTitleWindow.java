/*
 * Builds a bottom popup list from a string-array resource: the list's taps go straight to the
 * caller's listener, and the cancel button closes it. The public constructor fixes the array to
 * the licence titles, and the protected one takes any array. Both use asBottomSheet for size,
 * focus and look. Showing the window is left to the caller.
 */
package cn.com.brivonia.transport.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.brivonia.transport.R;

/**
 * A bottom list of the licence classes (C1 first); the caller's listener gets the tapped String
 * and dismisses the window. "取消" closes it.
 */
public class LicenceTitleWindow extends PopupWindow {

    public LicenceTitleWindow(Activity context, AdapterView.OnItemClickListener onItemClickListener) {
        this(context, onItemClickListener, R.array.licence_titles);
    }

    protected LicenceTitleWindow(Activity context, AdapterView.OnItemClickListener onItemClickListener, int items) {
        super(context);
        // Inflated with no parent, since the popup itself is the container.
        View view = context.getLayoutInflater().inflate(R.layout.popup_list, null);
        ListView list = (ListView) view.findViewById(R.id.list_popup);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(items)));
        // A list tap does not dismiss the window by itself; the caller's listener has to.
        list.setOnItemClickListener(onItemClickListener);
        view.findViewById(R.id.btn_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        asBottomSheet(this, view);
    }

    /** Shows view as a white sheet across the bottom, closed by a tap outside. */
    static void asBottomSheet(PopupWindow window, View view) {
        window.setContentView(view);
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background set, lets a tap outside close the
        // sheet.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setAnimationStyle(R.style.AnimTools);
    }
}
