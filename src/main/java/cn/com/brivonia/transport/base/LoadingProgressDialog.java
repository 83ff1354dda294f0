/*
 * A dialog with the transcutestyle theme and the dialog_loading_progress layout, whose one text
 * line is set through setMessage. Instances come only from createDialog because the constructor is
 * private. setMessage returns the dialog, so calls can chain straight into show().
 */
package cn.com.brivonia.transport.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.brivonia.transport.R;

/** A spinner with a text label, shown while a request runs. */
public class LoadingProgressDialog extends Dialog {
    private final TextView message;

    private LoadingProgressDialog(Context context) {
        super(context, R.style.transcutestyle);
        setContentView(R.layout.dialog_loading_progress);
        message = findViewById(R.id.tv_loading_msg);
    }

    public static LoadingProgressDialog createDialog(Context context) {
        return new LoadingProgressDialog(context);
    }

    public LoadingProgressDialog setMessage(String text) {
        message.setText(text);
        return this;
    }
}
