package com.evrirel.questionbank.dialog;

import android.content.Context;

/** An offer to download (立即下载) or not (取消); the caller sets its title. */
public class UpdateDialog extends QbDialog {
    public interface DialogClickLisener {
        void nativee();

        void positive();
    }

    private DialogClickLisener listener;

    public UpdateDialog(Context context, int themeResId, String message) {
        super(context, themeResId, "提示", message, "立即下载", "取消");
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
