/*
 * A bottom popup for the shop link. The constructor copies the url to the clipboard as plain text
 * labelled "url", so the link is already copied when the window is built, even before it is shown.
 * The content view is then set up through LicenceTitleWindow.asBottomSheet.
 */
package cn.com.brivonia.transport.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brivonia.transport.R;

/**
 * Shows the shop link of the material, copied to the clipboard, and tells the user to paste it in
 * Taobao or Weidian. Its button closes it and is handed on to the caller's listener.
 */
public class CopyTaoBaoWindow extends PopupWindow {

    public CopyTaoBaoWindow(Context context, final View.OnClickListener itemsOnClick, String url) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.copy_taobao, null);
        ((TextView) view.findViewById(R.id.text_copy_url)).setText(url);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        view.findViewById(R.id.btn_copy_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed before the caller's listener runs, so the listener sees
                // it closed.
                dismiss();
                itemsOnClick.onClick(v);
            }
        });
        LicenceTitleWindow.asBottomSheet(this, view);
    }
}
