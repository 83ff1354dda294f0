/*
 * Hosts a QuestionBankFragment in the layout's container and passes it type 1 in its arguments; no
 * listeners are added here.
 */
package com.evrirel.questionbank.ui;

import android.os.Bundle;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.fragment.QuestionBankFragment;

/** The question bank of a licence switched to, on a page of its own (type 1: with a back button). */
public class QuestionBankActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_question_bank);
        QuestionBankFragment fragment = new QuestionBankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        // replace removes any fragment already in the container, such as one restored after the
        // activity is recreated, so only the new one stays.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void initActions() {
    }
}
