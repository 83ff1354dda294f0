/*
 * Generic two-button confirmation titled 提示. The positive button calls positive and 取消 calls
 * nativee, each after dismissing.
 */
package com.evrirel.questionbank.dialog;

import android.content.Context;

/** A question to confirm (确定) or not (取消). */
public class HintDialog extends QbDialog {
    public interface DialogClickLisener {
        void nativee();

        void positive();
    }

    private DialogClickLisener listener;

    public HintDialog(Context context, int themeResId, String message) {
        this(context, themeResId, message, "确定");
    }

    /**
     * Subclasses use this constructor to relabel the confirm button. The cancel button always
     * reads 取消.
     */
    protected HintDialog(Context context, int themeResId, String message, String positive) {
        super(context, themeResId, "提示", message, positive, "取消");
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        dismiss();
        listener.positive();
    }

    @Override
    protected void onNegative() {
        dismiss();
        listener.nativee();
    }
}
