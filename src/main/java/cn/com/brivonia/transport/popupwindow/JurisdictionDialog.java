/*
 * A consent dialog whose text carries two clickable links. onCreate makes the first 《用户协议》 and
 * 《隐私政策》 in the text clickable; each opens TPActivity with a title and a file name as extras. The
 * agree and disagree buttons both report to OnCloseListener with confirm set, and the dialog does
 * not close itself.
 */
package cn.com.brivonia.transport.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.TPActivity;

/**
 * The privacy consent asked on the first launch: the user agreement and privacy policy open in
 * TPActivity; agree and disagree are handed to the listener, which dismisses the dialog.
 */
public class JurisdictionDialog extends Dialog implements View.OnClickListener {
    private static final String DEFAULT_CONTENT = "欢迎使用运输学堂！我们依据《用户协议》和《隐私政策》处理您的个人信息，"
            + "请您仔细阅读。点击“同意”即表示您已阅读并同意上述条款。";
    private final String content;
    private final OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public JurisdictionDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        // A null or empty content falls back to DEFAULT_CONTENT, which contains both link words.
        this.content = TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jurisdiction);
        // Back and outside touches cannot close it, so only the listener's decision ends the
        // dialog.
        setCancelable(false);
        SpannableString text = new SpannableString(content);
        link(text, "《用户协议》", "用户协议", "userTp.txt");
        link(text, "《隐私政策》", "隐私政策", "privacy.txt");
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(text);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    private void link(SpannableString text, String word, final String title, final String fileName) {
        // Only the first occurrence is linked. If the word is absent, the text stays plain.
        int start = text.toString().indexOf(word);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("fileName", fileName);
                UIManager.turnToAct(getContext(), TPActivity.class, bundle);
            }
        }, start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        // confirm is true only for the agree button. Any other view registered here counts as a
        // refusal.
        listener.onClick(this, v.getId() == R.id.tv_agree);
    }
}
