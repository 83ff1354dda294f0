/*
 * Base class that inflates dialog_qb, fills the title, the message and the buttons from the
 * constructor, and routes clicks to onPositive or onNegative. Subclasses pass their texts to this
 * constructor and implement onPositive. onNegative does nothing unless a subclass overrides it.
 */
package com.evrirel.questionbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrirel.questionbank.R;

/**
 * The question bank's dialogs: a title, a message, a positive button and, when it has a text, a
 * negative one. Subclasses hand the clicks to their own listener.
 */
public abstract class QbDialog extends Dialog implements View.OnClickListener {
    private final TextView titleText;
    protected final TextView messageText;

    /**
     * Package-private, so only dialogs in this package can extend it.
     */
    QbDialog(Context context, int themeResId, String title, String message, String positive, String negative) {
        super(context, themeResId);
        setContentView(R.layout.dialog_qb);
        // Not cancellable by default, so neither the back key nor an outside tap closes the
        // dialog. A subclass may call setCancelable(true) afterwards.
        setCancelable(false);
        titleText = findViewById(R.id.dialog_title);
        titleText.setText(title);
        messageText = findViewById(R.id.dialog_message);
        messageText.setText(message);
        Button positiveBtn = findViewById(R.id.positive_btn);
        positiveBtn.setText(positive);
        positiveBtn.setOnClickListener(this);
        Button negativeBtn = findViewById(R.id.negative_btn);
        // With no negative text, the button is hidden and gets no click listener, so onNegative
        // can't be reached through it.
        if (negative == null) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negative);
            negativeBtn.setOnClickListener(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's own title view, not to the window title.
        titleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, so any click that is not on the positive button is
        // treated as negative.
        if (v.getId() == R.id.positive_btn) {
            onPositive();
        } else {
            onNegative();
        }
    }

    protected abstract void onPositive();

    protected void onNegative() {
    }
}
