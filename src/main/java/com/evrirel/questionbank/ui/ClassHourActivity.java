/*
 * Shows a learner's total and daily class-hour time and sends them on to answer or practice-test
 * screens. initData copies the launch extras into fields and into shared QuestionBankHelper state.
 * initViews uses those fields to pick the layout box, the hints and the counters to show. The
 * click handlers read the same fields when they launch the next screen. While finish is false,
 * each launch first asks QuestionBankHelper.classHourListener to verify and goes ahead only on a
 * true result; when finish is true, the practice and new-rules buttons skip that step.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.listener.VerifyListener;
import com.evrirel.questionbank.model.SubjectModel;
import com.evrirel.questionbank.utils.DateUtil;

public class ClassHourActivity extends BaseActivity {
    private LinearLayout notFullBox;
    private LinearLayout fullBox;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView todayText;
    private TextView lianxiText;
    private Button practiceBtn;
    private Button testBtn;
    private ImageView suchengImg;
    private ImageView jiqiaoImg;
    private ImageView yatiImg;
    private ImageView adImg;
    private TextView time1;
    private TextView time2;
    private Button newRulesBtn;
    private RelativeLayout new_rules_box;
    private TextView newRluesText;
    /**
     * Minimum practice length as received, divided by 60 with integer division for the hint text
     * and for QuestionBankHelper.logDurationLimit, so 150 becomes 2.
     */
    private int log_duration_limit;
    private String TAG = "ClassHourActivity";

    /**
     * initData replaces these starting values, and its getIntExtra defaults are 0, so a missing
     * extra yields 0 rather than 2 or 500.
     */
    int subjectType = 2;
    int classHourTotal = 500;
    int classHourToday = 0;
    private int timeLimit;
    /**
     * True when the intent marks the class hours as complete. It switches the layout, lets the
     * practice and new-rules buttons skip verification, and is sent on inverted as isClassHour.
     */
    private boolean finish = false;

    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 0);
        classHourToday = getIntent().getIntExtra("classHourToday", 0);
        classHourTotal = getIntent().getIntExtra("classHourTotal", 0);
        timeLimit = getIntent().getIntExtra("timeLimit", 0);
        log_duration_limit = getIntent().getIntExtra("log_duration_limit", 0);
        finish = getIntent().getBooleanExtra("finish", false);

        // Resets the shared counter, so the time budget worked out at launch starts as timeLimit
        // minus classHourTotal; the launch code divides this counter by 1000.
        QuestionBankHelper.timeLimit = 0;
        // Integer division, so 150 becomes 2 and any value under 60 becomes 0.
        QuestionBankHelper.logDurationLimit = log_duration_limit / 60;

        // Records this licence and subject as finished in the shared list; the contains check
        // skips an entry already present, as judged by SubjectModel's equals.
        if (finish){
            SubjectModel subjectModel = new SubjectModel(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(),
                    QuestionBankHelper.subjectId,true);
            if (!QuestionBankHelper.subjects.contains(subjectModel)){
                QuestionBankHelper.subjects.add(subjectModel);
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_class_hour);
        initDefaultViews();

        titleText.setText("做题计学时");
        notFullBox = findViewById(R.id.not_full_box);
        fullBox = findViewById(R.id.full_box);
        practiceBtn = findViewById(R.id.practice_btn);
        testBtn = findViewById(R.id.text_btn);
        newRluesText = findViewById(R.id.new_rules_text);
        hourText = findViewById(R.id.hour_text);
        secondText = findViewById(R.id.second_text);
        minuteText = findViewById(R.id.minute_text);
        todayText = findViewById(R.id.today_date_text);
        suchengImg = findViewById(R.id.sucheng_img);
        jiqiaoImg = findViewById(R.id.jiqiao_img);
        yatiImg = findViewById(R.id.yati_img);
        adImg = findViewById(R.id.ad_img);
        time1=findViewById(R.id.time_text1);
        time2=findViewById(R.id.time_text2);
        newRulesBtn = findViewById(R.id.new_rules_practice_btn);
        new_rules_box = findViewById(R.id.new_rules_box);

        // A null or empty subjectList, or a first entry whose subject_id differs from subjectType,
        // publishes the second cursor as questionListFour; only a matching first entry publishes
        // the first cursor as questionListOne.
        if (QuestionBankHelper.subjectList!=null&&QuestionBankHelper.subjectList.size()>0){
            if (QuestionBankHelper.subjectList.get(0).subject_id==subjectType){
                Configuration.questionListOne = QuestionBankHelper.questionListCursor;
            }else {
                Configuration.questionListFour = QuestionBankHelper.questionListCursorTwo;
            }
        }else {
            Configuration.questionListFour = QuestionBankHelper.questionListCursorTwo;
        }

        // Shown in whole minutes, with the same integer division as in initData.
        time1.setText("单次练习不低于" + log_duration_limit / 60 + "分钟，否则不计入学时。");
        time2.setText("练习期间每隔" + SharedPreferencesDB.getInstance(getApplicationContext()).getClassHourTime() + "分钟需本人进行人脸识别确认。");

        // Only licence id 2 keeps the new-rules row and its separator visible.
        if (SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId()!=2){
            new_rules_box.setVisibility(View.GONE);
            findViewById(R.id.new_rules_view).setVisibility(View.GONE);
        }
        // Completed hours show fullBox with its relabelled entries and the recommendation area,
        // and hide the practice-test entry; otherwise only notFullBox is shown.
        if (finish){
            fullBox.setVisibility(View.VISIBLE);
            notFullBox.setVisibility(View.GONE);
            lianxiText = findViewById(R.id.lianxi_text);
            lianxiText.setText("顺序练习");
            newRluesText.setText("新规试题");
            findViewById(R.id.practice_test).setVisibility(View.GONE);
            findViewById(R.id.vip_bottom_box).setVisibility(View.VISIBLE);
            TextView vip_title = findViewById(R.id.vip_title);
            vip_title.setVisibility(View.VISIBLE);
            vip_title.setText("更多服务推荐");
        }else {
            notFullBox.setVisibility(View.VISIBLE);
            fullBox.setVisibility(View.GONE);
        }
        // Splits the formatted total on colons and reads indexes 0 to 2, so the string must hold
        // at least three fields or this throws; today's total is shown unsplit.
        String[] tiem=DateUtil.formatLongToTimeStr(classHourTotal).split(":");
        hourText.setText(tiem[0]);
        minuteText.setText(tiem[1]);
        secondText.setText(tiem[2]);
        todayText.setText(DateUtil.formatLongToTimeStr(classHourToday));
    }

    @Override
    protected void initActions() {

        // Loads the new-rules questions into Configuration.questionList before any verification,
        // so the list is replaced even when verification fails or no listener is set.
        newRulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase db = DbManager.getIntance(mContext).getReadableDatabase();
                // Selects questions with id above 2697 for the current subject; subjectType is an
                // int, so the concatenation only inserts digits.
                String sql = "select * from cxt_question where question_id>2697 and subject_id=" + subjectType;

                Cursor cursor = db.rawQuery(sql, null);
                Configuration.questionList = DbManager.getData(mContext, cursor);
                if (finish){
                    startAnswerActivity(2698,0);
                }else {
                    // With no verification listener, nothing starts and only an error is logged.
                    if (QuestionBankHelper.classHourListener!=null){
                        QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, 0, new VerifyListener() {
                            @Override
                            public void verify(boolean flag) {
                                // A false result drops the launch without any message.
                                if (!flag) {
                                    return;
                                }
                                startAnswerActivity(2698, 0);
                            }
                        }, 1);
                    }else {
                        Log.e(TAG,"验证失败!");
                    }
                }
            }
        });
        // Same gating as the new-rules button, but with type 100 and without loading a question
        // list first.
        practiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish){
                    startAnswerActivity(100,0);
                }else {
                    if (QuestionBankHelper.classHourListener!=null){
                        QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, 0, new VerifyListener() {
                            @Override
                            public void verify(boolean flag) {
                                if (!flag) {
                                    return;
                                }
                                startAnswerActivity(100, 0);
                            }
                        }, 1);
                    }else {
                        Log.e(TAG,"验证失败!");
                    }
                }
            }
        });
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, the practice test is verified even when finish is
                // true, and its subject extra comes from QuestionBankHelper.subjectId rather than
                // subjectType.
                if (QuestionBankHelper.classHourListener!=null){
                    QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, 0, new VerifyListener() {
                        @Override
                        public void verify(boolean flag) {
                            if (!flag) {
                                return;
                            }
                            Intent intent = new Intent(getApplicationContext(), PracticeTestActivity.class);
                            intent.putExtra("subjectType", QuestionBankHelper.subjectId);
                            intent.putExtra("isClassHour",!finish);
                            // Remaining budget: with timeLimit 3600, classHourTotal 1800 and a
                            // shared timeLimit of 60000, this passes 3600 - 1800 - 60 = 1740.
                            intent.putExtra("timeLimit", timeLimit - classHourTotal - QuestionBankHelper.timeLimit / 1000);
                            startActivity(intent);
                        }
                    }, 1);
                }else {
                    Log.e(TAG,"验证失败!");
                }
            }
        });

        // Each image calls vipOnclick with the same subject, told apart only by the last code,
        // from 2 to 5.
        suchengImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUtils.vipOnclick(getApplicationContext(), subjectType, 2);
            }
        });
        jiqiaoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUtils.vipOnclick(getApplicationContext(), subjectType, 3);
            }
        });
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUtils.vipOnclick(getApplicationContext(), subjectType, 4);
            }
        });
        yatiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUtils.vipOnclick(getApplicationContext(), subjectType, 5);
            }
        });
    }

    /**
     * Launches AnswerActivity with the given type and the same budget formula as the practice
     * test; isClassHour is true only while the hours are not finished.
     */
    private void startAnswerActivity(int type, int pracitceTest) {
        Intent intent = new Intent(mContext, AnswerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subjectType", subjectType);
        intent.putExtra("isClassHour", !finish);
        intent.putExtra("timeLimit", timeLimit - classHourTotal - QuestionBankHelper.timeLimit / 1000);
        // Only a positive value adds practiceTest=1; each caller in this class passes 0.
        if (pracitceTest > 0) {
            intent.putExtra("practiceTest", 1);
        }
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
