package cn.com.brivonia.transport.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入监听，限制输入框字数
 */
public class MyTextWatch implements TextWatcher {

    private Context context;
    private CharSequence oldText;
    private EditText editText;
    private int length;

    public MyTextWatch(Context context, EditText editText, int length) {
        this.context = context;
        this.editText = editText;
        this.length = length;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        oldText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The deletion below removes the character before the cursor plus any selected text. With
        // the cursor at position 0 (as after setText) the text past the limit is removed instead.
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // The limit is exceeded only when the length is greater than length. A text exactly length
        // characters long passes. s is checked, not oldText: setText replaces the whole text.
        if (s.length() > length) {
            Toast.makeText(context, "你输入字符已经超过了限制！", Toast.LENGTH_SHORT).show();
            // Editing s inside afterTextChanged calls this watcher again, so trimming before the
            // cursor repeats one character at a time, with a toast each pass, until the check fails.
            s.delete(selectionStart > 0 ? selectionStart - 1 : length, selectionStart > 0 ? selectionEnd : s.length());
        }
    }
}
