/*
 * Sets up the tab from its arguments, wires every button to onClick, and listens on RxBus for the
 * reload message while the view lives. The two child book fragments are rebuilt whenever the
 * subject changes, and the question count is read from cxt_question on each resume. onClick either
 * handles VIP and download in place or opens one practice activity with the current subject.
 */
package com.evrirel.questionbank.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.EmphasisExamPracticeActicity;
import com.evrirel.questionbank.ui.PracticeTestActivity;
import com.evrirel.questionbank.ui.SpecialPracticeActivity;
import com.evrirel.questionbank.ui.TopicSelectionAndKnowledgePointsActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The page of one subject tab (args subjectType and position): its question counts, the
 * practices and the mock exam, VIP, and the wrong and collect books. A subject without questions
 * offers the bank's download; when the bank is loaded anew (RxBus 140) the page takes the subject
 * at its position.
 */
public class QuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * Starts from the arguments but is replaced when the bank is reloaded, so clicks and counts
     * then follow the new subject.
     */
    private int subjectType;
    private int position;
    private TextView countText;
    private View downloadBtn;
    private Disposable subscribe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        subjectType = getArguments().getInt("subjectType");
        position = getArguments().getInt("position");
        countText = view.findViewById(R.id.count_text);
        downloadBtn = view.findViewById(R.id.download_btn);
        for (int id : new int[]{R.id.order_btn, R.id.special_btn, R.id.emphasis_btn, R.id.topic_btn, R.id.test_btn, R.id.vip_btn, R.id.download_btn}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Every RxBusModel on the bus reaches this consumer; it acts only on 140 and is disposed
        // with the view.
        subscribe = RxBus.getDefault().toObservable(RxBusModel.class).subscribe(new Consumer<RxBusModel>() {
            @Override
            public void accept(RxBusModel model) {
                // The size check skips a tab whose position the new subject list no longer
                // reaches, e.g. position 3 when there are three subjects.
                if ("140".equals(model.getMsg()) && position < QuestionBankHelper.subjectList.size()) {
                    subjectType = QuestionBankHelper.subjectList.get(position).subject_id;
                    // Only the books are rebuilt here; the count line is refreshed at the next
                    // onResume.
                    showBooks();
                }
            }
        });
        showBooks();
        return view;
    }

    private void showBooks() {
        // Type 0 fills the wrong book box and type 1 fills the collect book box, each with a
        // CollectsAndErrorsFragment for the current subject.
        for (int type = 0; type < 2; type++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("subjectType", subjectType);
            Fragment book = new CollectsAndErrorsFragment();
            book.setArguments(bundle);
            // Unlike commit(), this does not throw once the state has been saved, and the bus
            // callback may run at any time.
            getChildFragmentManager().beginTransaction().replace(type == 0 ? R.id.wrong_book_box : R.id.collect_book_box, book).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is taken on every resume, so a bank downloaded while another page was open
        // shows on return.
        Cursor cursor = DbManager.getIntance(getContext()).getReadableDatabase().rawQuery("select question_id from cxt_question where subject_id=?", new String[]{"" + subjectType});
        int count = cursor.getCount();
        cursor.close();
        // With 500 questions and 120 unanswered, the line reads 共500题，未做120题.
        countText.setText(count == 0 ? "题库暂无题目" : "共" + count + "题，未做" + QuestionBankHelper.weizuo(getContext(), subjectType) + "题");
        // Shown only when the subject is empty and a download listener is registered, which lets
        // onClick call the listener without a check.
        downloadBtn.setVisibility(count == 0 && QuestionBankHelper.downloadListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscribe.dispose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> page;
        // VIP and download are handled in place and return; the other buttons pick an activity.
        if (id == R.id.vip_btn) {
            QuestionUtils.vipOnclick(getContext(), subjectType, 1);
            return;
        } else if (id == R.id.download_btn) {
            QuestionBankHelper.downloadListener.download();
            return;
        } else if (id == R.id.order_btn) {
            page = AnswerActivity.class;
        } else if (id == R.id.special_btn) {
            page = SpecialPracticeActivity.class;
        } else if (id == R.id.emphasis_btn) {
            page = EmphasisExamPracticeActicity.class;
        } else if (id == R.id.topic_btn) {
            page = TopicSelectionAndKnowledgePointsActivity.class;
        } else {
            page = PracticeTestActivity.class;
        }
        Intent intent = new Intent(getContext(), page);
        intent.putExtra("subjectType", subjectType);
        // Every page gets the same type 100 along with the subject.
        intent.putExtra("type", 100);
        startActivity(intent);
    }
}
