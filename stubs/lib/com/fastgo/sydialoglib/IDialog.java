package com.fastgo.sydialoglib;

import android.view.View;

/** Stand-in for the SYDialog library's dialog interface (not served): what its listeners are given. */
public interface IDialog {
    void dismiss();

    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }

    interface OnClickListener {
        void onClick(IDialog dialog);
    }
}
