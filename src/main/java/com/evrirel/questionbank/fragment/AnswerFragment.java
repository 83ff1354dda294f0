/*
 * Builds one question's view from the shared list, then either shows a known result or waits for
 * input. Taps go through choose(), which answers single choice and true/false at once and collects
 * multiple choice signs for the confirm button. answer() writes the answer row, adds a first wrong
 * answer to the wrong book, locks and colours the options through show(), and posts the outcome.
 * An answer row found when the view is next created makes the question show as answered.
 */
package com.evrirel.questionbank.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.AnswerModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.DownLoadImg;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

/**
 * One question of AnswerActivity (Configuration.questionList at index). In answer mode
 * (Configuration.dati) a single choice or true/false question is answered by a tap, a multiple
 * choice one by its options and 确认答案; the answer is kept in the answer table (a wrong one in the
 * wrong book too) and told to AnswerActivity on RxBus: 121 right, 122 wrong, then 120 to go on
 * (after a right answer, or any answer in an exam). An answered question, or recite mode, shows
 * the right options, the wrong choices and the analysis.
 */
public class AnswerFragment extends Fragment {
    /**
     * Indexed by question_type: 1 single choice, 2 multiple choice, 3 true/false; slot 0 is empty,
     * so type 0 shows no label.
     */
    private static final String[] TYPES = {"", "单选题", "多选题", "判断题"};
    private QuestionModel question;
    private int index;
    private int typeAnswer;
    private int subjectType;
    private int practiceTest;
    private int licenceId;
    private SQLiteDatabase db;
    private LinearLayout optionBox;
    private Button sureBtn;
    private TextView analysisText;
    /**
     * A TreeSet keeps the picked signs in ascending order, so tapping 4, then 1, then 2 submits
     * "124", the form the right answer uses.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    /**
     * The values go in the argument Bundle so they come back when the system recreates the
     * fragment; practiceTest above 0 makes every answer move on.
     */
    public static AnswerFragment newInstance(int index, int typeAnswer, int subjectType, int practiceTest) {
        AnswerFragment fragment = new AnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("typeAnswer", typeAnswer);
        bundle.putInt("subjectType", subjectType);
        bundle.putInt("practiceTest", practiceTest);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer, container, false);
        index = getArguments().getInt("index");
        typeAnswer = getArguments().getInt("typeAnswer");
        subjectType = getArguments().getInt("subjectType");
        practiceTest = getArguments().getInt("practiceTest");
        licenceId = SharedPreferencesDB.getInstance(getContext()).getLicenceId();
        db = DbManager.getIntance(getContext()).getReadableDatabase();
        // Reads the static list shared with AnswerActivity, so index must be inside it whenever
        // the view is created.
        question = Configuration.questionList.get(index);
        optionBox = view.findViewById(R.id.option_box);
        sureBtn = view.findViewById(R.id.sure_btn);
        analysisText = view.findViewById(R.id.analysis_text);
        ((TextView) view.findViewById(R.id.title_text)).setText("[" + TYPES[question.question_type] + "] " + (index + 1) + "." + question.title);
        ImageView image = view.findViewById(R.id.question_img);
        // A picture is shown only for image_type 1; the copy kept by DownLoadImg is preferred,
        // otherwise Glide loads the URL.
        if (question.image_type == 1 && !TextUtils.isEmpty(question.image_url)) {
            File file = DownLoadImg.localFile(question.image_url);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(file.exists() ? file : question.image_url).into(image);
        }
        // A ready itemList wins; otherwise the items JSON is parsed again on each view creation.
        List<AnswerModel> items = question.itemList != null ? question.itemList
                : new Gson().<List<AnswerModel>>fromJson(question.items, new TypeToken<List<AnswerModel>>() {}.getType());
        for (final AnswerModel item : items) {
            TextView option = (TextView) inflater.inflate(R.layout.item_answer_option, optionBox, false);
            // Sign 1 gives A, 2 gives B, and so on.
            option.setText((char) ('A' + item.sign - 1) + ". " + item.item_title);
            // The tag carries the sign so show() can match each option against answer strings.
            option.setTag(item.sign);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item.sign, (TextView) v);
                }
            });
            optionBox.addView(option);
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing confirm with nothing picked does nothing.
                if (!selected.isEmpty()) {
                    answer(TextUtils.join("", selected));
                }
            }
        });
        // Recite mode always shows the right answer. In answer mode a stored answer is replayed,
        // and only an unanswered multiple choice question gets the confirm button, since the other
        // types are answered on tap.
        String stored = storedAnswer();
        if (!Configuration.dati) {
            show(question.answer);
        } else if (stored != null) {
            show(stored);
        } else if (question.question_type == 2) {
            sureBtn.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private String storedAnswer() {
        // All five keys must match, so the same question reached from another list or position
        // counts as unanswered; only the first row is read.
        Cursor cursor = db.rawQuery("select current_select from answer where type_id=? and current=? and toptype_id=? and cartype=? and q_id=?",
                new String[]{"" + typeAnswer, "" + index, "" + subjectType, "" + licenceId, "" + question.question_id});
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void choose(int sign, TextView option) {
        // Types other than 2 are answered by the single tapped sign, e.g. "3".
        if (question.question_type != 2) {
            answer("" + sign);
        } else if (selected.remove(sign)) {
            option.setBackgroundColor(Color.WHITE);
        } else {
            selected.add(sign);
            option.setBackgroundColor(0xFFBBDEFB);
        }
    }

    private void answer(String userAnswer) {
        // An exact string match: with answer "124", "124" is right while "12" or "1245" is wrong.
        boolean right = userAnswer.equals(question.answer);
        // A new row is written per answer; answer_str spreads the digits with commas, so "124" is
        // stored as "1,2,4".
        db.execSQL("insert into answer (q_id,current,current_select,answer_str,type_id,toptype_id,cartype,chapter_id,course_id,sub_chapter_id) values (?,?,?,?,?,?,?,?,?,?)",
                new Object[]{question.question_id, index, userAnswer, TextUtils.join(",", userAnswer.split("")), typeAnswer, subjectType, licenceId,
                        question.chapter_id, question.course_id, question.sub_chapter_id});
        // The wrong book is looked up by q_id alone, so this code adds a question to it at most
        // once, whatever list it came from.
        Cursor wrong = db.rawQuery("select q_id from wrong where q_id=?", new String[]{"" + question.question_id});
        boolean inWrongBook = wrong.getCount() > 0;
        wrong.close();
        // A right answer leaves an existing wrong book entry in place.
        if (!right && !inWrongBook) {
            db.execSQL("insert into wrong (q_id,date,type_id,toptype_id,cartype,chapter_id,sub_chapter_id,course_id) values (?,?,?,?,?,?,?,?)",
                    new Object[]{question.question_id, DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd"), typeAnswer, question.subject_id,
                            licenceId, question.chapter_id, question.sub_chapter_id, question.course_id});
        }
        // show() removes the option listeners and hides confirm, so this view cannot answer the
        // same question again.
        show(userAnswer);
        RxBusModel model = new RxBusModel();
        model.setMsg(right ? "121" : "122");
        model.setQuestionType(question.question_type);
        model.setUserAnswer(TextUtils.join(",", userAnswer.split("")));
        RxBus.getDefault().post(model);
        // A wrong answer in practice stays on the page so the analysis can be read; in an exam the
        // list moves on regardless.
        if (right || practiceTest > 0) {
            RxBusModel next = new RxBusModel();
            next.setMsg("120");
            RxBus.getDefault().post(next);
        }
    }

    /** Marks the right options green and the other chosen ones red, and shows the analysis. */
    private void show(String chosen) {
        sureBtn.setVisibility(View.GONE);
        for (int i = 0; i < optionBox.getChildCount(); i++) {
            View option = optionBox.getChildAt(i);
            String sign = "" + option.getTag();
            option.setOnClickListener(null);
            // Each sign is one digit in these strings, so a substring test gives membership: with
            // answer "12" and chosen "23", A and B turn green, C turns red, and the rest stay
            // white.
            option.setBackgroundColor(question.answer.contains(sign) ? 0xFFC8E6C9 : chosen.contains(sign) ? 0xFFFFCDD2 : Color.WHITE);
        }
        StringBuilder answer = new StringBuilder();
        for (char sign : question.answer.toCharArray()) {
            // Turns digits into letters the way the options are labelled, so "124" reads ABD.
            answer.append((char) ('A' + sign - '1'));
        }
        // The skill line is added only when skill is not empty.
        analysisText.setText("正确答案：" + answer + "\n解析：" + question.analysis + (TextUtils.isEmpty(question.skill) ? "" : "\n技巧：" + question.skill));
        analysisText.setVisibility(View.VISIBLE);
    }
}
