/*
 * Shows a key exam-points screen with a knowledge-point list from Configuration, a grid of four
 * fixed tags and a new-questions row with a live count. initData opens the readable database and
 * fills the parallel tags and ids. initViews uses them to build the grid, and runs the
 * new-questions query once to count its rows, keeping the SQL in a field. The row's click handler
 * reruns that SQL to load Configuration.questionList and then opens AnswerActivity. It therefore
 * relies on sql being set by initViews, and reopens db if it has been closed.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.KnowledgePointsAdapter;
import com.evrirel.questionbank.adapter.SpecialPracticeAdapter1;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.ArrayList;
import java.util.List;

public class EmphasisExamPracticeActicity extends BaseActivity {

    private ListView knowledgeListview;
    private GridView gridView;
    private SpecialPracticeAdapter1 adapter;
    protected int subjectType;
    private TextView newQuestionsText;
    private RelativeLayout new_questions_box;
    private String sql;

    /**
     * Parallel to the names in tags: getData pairs them by index, so ids must have at least as
     * many entries as tags has names, four here.
     */
    private int[] ids;
    private String tags;
    /**
     * Opened in initData and reused by initViews and the click handler.
     */
    private SQLiteDatabase db;

    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 1);
        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
        tags = "标志题、手势题、记分题、处罚题";
        ids = new int[]{1, 6, 11, 23};
    }

    @Override
    protected void initViews() {
        //实现状态栏文字颜色为暗色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // ORs in the light-status-bar flag so any system UI flags already set stay on; the
            // flag exists only from API 23, hence the version check.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_emphasis_exam_practice_acticity);
        initDefaultViews();

        titleText.setText("重点考点练习");
        newQuestionsText = findViewById(R.id.new_questions_text);
        new_questions_box = findViewById(R.id.new_questions_box);

        gridView = findViewById(R.id.list_view);
        knowledgeListview = findViewById(R.id.knowledage_list_view);

        KnowledgePointsAdapter knowledgePointsAdapter = new KnowledgePointsAdapter(mContext, Configuration.getKnowledgePointsList(getApplicationContext(), subjectType, true));
        knowledgePointsAdapter.setEmphasis(true);
        knowledgePointsAdapter.setSubjectType(subjectType);
        knowledgeListview.setAdapter(knowledgePointsAdapter);

        adapter = new SpecialPracticeAdapter1(getApplicationContext(), subjectType);
        adapter.setList(getData());
        gridView.setAdapter(adapter);

        newQuestionsText = findViewById(R.id.new_questions_text);
        new_questions_box = findViewById(R.id.new_questions_box);

        // Kept in a field because the click handler reruns the same query; it matches questions
        // with id above 2697 for this subject.
        sql = "select * from cxt_question where question_id>2697 and subject_id=" + subjectType;
        Cursor cursor = db.rawQuery(sql, null);
        // Only the row count is needed here, so the cursor is closed straight after.
        int count = cursor.getCount();
        cursor.close();
        newQuestionsText.setText("共 " + count + " 道题");
    }

    @Override
    protected void initActions() {

        new_questions_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap with code 500 and a label when a tracking listener is
                // registered, and is skipped otherwise.
                if (QuestionBankHelper.buriedPointListener != null) {
                    QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(mContext).getLicenceId(), subjectType, 500, "新规题");
                }

                // Reopens the database if it was closed after initData, so that rawQuery does not
                // run on a closed handle.
                if (!db.isOpen()) {
                    db = DbManager.getIntance(mContext).getReadableDatabase();
                }
                Cursor cursor = db.rawQuery(sql, null);
                // Publishes the questions in the shared Configuration.questionList before
                // AnswerActivity is started with type 2698.
                Configuration.questionList = DbManager.getData(mContext, cursor);

                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("type", 2698);
                intent.putExtra("subjectType", subjectType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds one model for each name in tags split on the separator, taking its tagId from ids at
     * the same index, so the first name gets 1 and the fourth gets 23.
     */
    private List<SpecialPracticeActivity.SpecialPracticeModel> getData() {
        List<SpecialPracticeActivity.SpecialPracticeModel> specialPracticeList = new ArrayList<>();
        String[] items = tags.split("、");
        for (int i = 0; i < items.length; i++) {
            SpecialPracticeActivity.SpecialPracticeModel specialPracticeModel = new SpecialPracticeActivity.SpecialPracticeModel();
            specialPracticeModel.tagId = ids[i];
            specialPracticeModel.tagName = items[i];
            specialPracticeList.add(specialPracticeModel);
        }
        return specialPracticeList;
    }

}
