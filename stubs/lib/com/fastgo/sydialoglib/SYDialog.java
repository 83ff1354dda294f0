package com.fastgo.sydialoglib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the SYDialog library (not served): a dialog on the caller's layout (handed to its
 * build listener), or a title, a message and buttons built in code.
 */
public class SYDialog extends SYBaseDialog {

    private SYDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private int contentColor = Color.DKGRAY;
        private String positiveText = "确定";
        private String negativeText = "取消";
        private IDialog.OnClickListener positiveListener;
        private IDialog.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean cancelableOutSide = true;
        private int dialogView;
        private IDialog.OnBuildListener buildListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(String content, String color) {
            contentColor = Color.parseColor(color);
            return setContent(content);
        }

        public Builder setPositiveButton(IDialog.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, IDialog.OnClickListener listener) {
            positiveText = text;
            return setPositiveButton(listener);
        }

        public Builder setNegativeButton(IDialog.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, IDialog.OnClickListener listener) {
            negativeText = text;
            return setNegativeButton(listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setDialogView(int layoutRes) {
            dialogView = layoutRes;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            buildListener = listener;
            return this;
        }

        public SYDialog show() {
            SYDialog dialog = new SYDialog(context);
            if (dialogView != 0) {
                View view = LayoutInflater.from(context).inflate(dialogView, null);
                dialog.setView(view);
                if (buildListener != null) {
                    buildListener.onBuildChildView(dialog, view, dialogView);
                }
            } else {
                dialog.setView(buildMessageView(dialog));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutSide);
            dialog.show();
            return dialog;
        }

        private View buildMessageView(SYDialog dialog) {
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * dp);
            box.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * dp);
            box.setBackground(background);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                box.addView(titleView);
            }
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextColor(contentColor);
            contentView.setPadding(0, pad, 0, pad);
            box.addView(contentView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            box.addView(buttons);
            addButton(buttons, dialog, negativeText, negativeListener);
            addButton(buttons, dialog, positiveText, positiveListener);
            return box;
        }

        private void addButton(LinearLayout buttons, final SYDialog dialog, String text, final IDialog.OnClickListener listener) {
            if (listener == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog);
                }
            });
            buttons.addView(button);
        }
    }
}
