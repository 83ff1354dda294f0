package com.mbg.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the RefreshRelativeLayout library's pull-down headers (not served). */
public class DefaultPositiveRefreshers {

    /** A header that says in words how far the pull is; with the time of the last refresh if asked. */
    public static class PositiveRefresherWithText {
        private final boolean showTime;
        private TextView view;
        private String lastTime;

        public PositiveRefresherWithText(boolean showTime) {
            this.showTime = showTime;
        }

        TextView getView(Context context) {
            if (view == null) {
                view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
                view.setPadding(0, pad, 0, pad);
            }
            return view;
        }

        void onPull(boolean enough) {
            show(enough ? "松开刷新" : "下拉刷新");
        }

        void onRefreshing() {
            show("正在刷新...");
            lastTime = android.text.format.DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
        }

        private void show(String text) {
            view.setText(showTime && lastTime != null ? text + "\n上次刷新 " + lastTime : text);
        }
    }
}
