/*
 * Runs a question-answering screen. It fills the shared Configuration.questionList, either from
 * the SQLite question table or from a list another screen put there. It shows one AnswerFragment
 * per question in a ViewPager and a numbered grid in a sliding panel. Fragments report answers
 * through RxBus messages, which update the counters, the local tables and the remote progress
 * calls. When practiceTest is above 0, a CountDownTimer limits the exam and dialogs compute and
 * record a score; in class-hour mode a Handler clock counts study time and leads to face checks
 * and sign-out. initData must run before initViews, because initViews can call timeRunable, which
 * initData creates.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.AnswerViewPagerAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.ClassHourExitDialog;
import com.evrirel.questionbank.dialog.FaceRecogntionDialog;
import com.evrirel.questionbank.dialog.HandInPapersDialog;
import com.evrirel.questionbank.dialog.HintDialog;
import com.evrirel.questionbank.dialog.PracticeTestDialog;
import com.evrirel.questionbank.dialog.PracticeTestPauseDialog;
import com.evrirel.questionbank.dialog.PracticeTestUnqualifiedDialog;
import com.evrirel.questionbank.dialog.SignOutDialog;
import com.evrirel.questionbank.dialog.SignOutFailDialog;
import com.evrirel.questionbank.fragment.AnswerFragment;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.VerifyListener;
import com.evrirel.questionbank.model.AnswerDbModel;
import com.evrirel.questionbank.model.AnswerRecordModel;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.ExerciseProgressModel;
import com.evrirel.questionbank.model.PageInDbModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;
import com.evrirel.questionbank.utils.ExaminationRulesEnum;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题页面
 */
public class AnswerActivity extends BaseActivity {

    private Button backBtn;
    private Button beitiBtn;
    private Button answerBtn;
    private ViewPager viewPager;
    private SlidingUpPanelLayout mLayout;
    private GridView gridViewForScrollView;
    private RelativeLayout collectBox;
    private ImageView collectImg;
    private TextView collectText;

    private TextView questionNumText;        //当前答题为当前页,如：5/100
    private TextView beforeText;
    private TextView nextText;

    private TextView error_text;
    private TextView correct_text;
    private TextView countDownText;

    /**
     * Comes from the "type" extra (default 400). It keys this screen's rows in the pagein and
     * answer tables, and some values change behavior: 1111 starts at page 0 and deletes its answer
     * rows on destroy, 503 skips the all-done check, and 1001 takes
     * Configuration.updateQuestionList.
     */
    private int typeAnswer;
    private String date;
    /**
     * Comes from the "shuaxing" extra. The value 1111 acts like typeAnswer 1111 for the start page
     * and the cleanup in onDestroy. It is also passed to TextScoreActivity as "shuaxingl".
     */
    private int shuaXing;
    /**
     * currentQuestion is the zero-based index into Configuration.questionList of the page shown;
     * onPageSelected and grid taps update it. num is the list size taken in initAnswerData; it
     * sets the grid's cell count and the "n/num" label.
     */
    private int currentQuestion, num;
    /**
     * Used by every query here. Most call sites reopen it through DbManager when isOpen() returns
     * false.
     */
    private SQLiteDatabase db = null;
    private int subjectType;
    private ListAdapter listAdapter;

    private AnswerViewPagerAdapter adapter;
    private List<Fragment> fragmentList;
    /**
     * This screen's questions; onRestart puts them back into the shared list, which a screen
     * opened from here (e.g. the new questions) replaces.
     */
    private List<QuestionModel> questionList;
    /**
     * Set to 1 by a grid tap so that the next redraw highlights the tapped cell; the grid's
     * getView explains the cycle.
     */
    private int gridTapState = 0;
    /**
     * Created in initAnswerData. It is disposed before initAnswerData runs again after a delete,
     * and in onDestroy, so that only one subscription handles each bus message.
     */
    private Disposable subscribe = null;

    private LinearLayout pattern_box;
    private TextView resetText;
    /**
     * The code also uses 2, which fixes a 50-question exam in initData, and 3, which
     * startTextScoreAct reports to the exam callback as a flag.
     */
    private int practiceTest = 0;//0 正常的答案，1 模拟考试
    private boolean isClassHour = false;

    /**
     * Static, so all instances of this screen share one throttle window for isFastClick.
     */
    private static long lastClickTime;

    /**
     * Window in milliseconds that isFastClick measures between calls.
     */
    private static final int MIN_CLICK_DELAY_TIME = 4000;

    // 接口签名密钥
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * Counts of correct answers by question type (1, 3, other); getScore weights them by
     * singleScore, justifyScore and multiScore.
     */
    private int question_single = 0;
    private int question_panduan = 0;
    private int question_multi = 0;
    /**
     * Counts of wrong answers by type. setError and the sign-out button subtract them, weighted,
     * from 100 to test against jige.
     */
    private int question_error_single = 0;
    private int question_error_panduan = 0;
    private int question_error_multi = 0;
    /**
     * Number of answers that ends an exam, triggering showSubjectTextDialog(2). It defaults to 60
     * and is replaced by the rule totals or by 50 when practiceTest is 2.
     */
    private int totalNum = 60;


    private RelativeLayout subjectTestBox;
    private TextView signOutText;
    private ImageView deleteImg;
    /**
     * Created on the thread that builds the activity. It posts timeRunable once a second.
     */
    private Handler mhandle = new Handler();
    /**
     * While true, timeRunable stops re-posting itself. Every sign-out, exit, face and hand-in
     * dialog sets it; goOn and a passed face check clear it.
     */
    private boolean isPause = false;//时是否暂停

    /**
     * Grows by 1000 on each tick of timeRunable and is never reset within one screen.
     */
    private long currentSecond = 0;//计时器当前累计的毫秒数
    private RelativeLayout new_questions_box;
    private TextView newQuestionsText;
    /**
     * Seconds since the epoch when the screen's data loaded; it is passed as the exam start time
     * to examCallBackListener.
     */
    private int start_time = 0;
    /**
     * Becomes false after the first onResume, so the pause dialog and the countdown restart happen
     * only on later resumes.
     */
    boolean isFrist = true;
    boolean showDelete = false;
    /**
     * Set once an advance from the last exam page has jumped to an unanswered question. After
     * that, every advance goes to the first unanswered question instead of the next one.
     */
    boolean isEnd = false;
    /**
     * Pass mark. initData may first take it from the "textSec" preference. Any rules model, or
     * practiceTest 2 (which sets 90), then overwrites it.
     */
    double jige = 100;
    private FrameLayout clossdis;
    private RelativeLayout msgBtn;
    private TextView msgCountText;

    private CountDownTimer timer = null;
    private Runnable timeRunable;
    /**
     * Points per correct or wrong question of each type; the defaults apply when no rules model is
     * found.
     */
    private double singleScore = 2;
    private double multiScore = 2;
    private double justifyScore = 1;
    /**
     * Limit in seconds from the intent. timeRunable opens the sign-out dialog when its count
     * reaches it; with 0, the check already matches on the first tick.
     */
    private long timeLimit = 0;
    private int licenceId;
    /**
     * Answer string of the latest answered question; saveExerciseAnswer sends it as question_key.
     */
    private String userSelectanswer;
    /**
     * Filled only in exam mode. Its size against the list size gives the unanswered count, and its
     * toString() is sent with the exam result.
     */
    private List<AnswerRecordModel> answerRecordList = new ArrayList<>();
    /**
     * Totals shown in error_text and correct_text. setCorrect and setError add one each time;
     * setAnswerData recounts them from the answer table when practiceTest is 0 or less.
     */
    private int errorCoun = 0, correctCoun = 0;
    private ExaminationRulesModel examinationRulesModel;
    /**
     * Length in milliseconds of the countdown last built by timerStart.
     */
    long time;
    /**
     * Cleared after the below-pass dialog shows in setError, so it shows at most once per screen.
     */
    boolean isShow = true;
    /**
     * Exam length in minutes. It defaults to 45 and timerStart may replace it from the rules or
     * preferences.
     */
    int timescl = 45;
    /**
     * Milliseconds elapsed. Both timeRunable and the countdown's onTick write it. timerStart
     * subtracts it so a restarted countdown goes on, and it is static, so initData resets it.
     */
    public static long practiceTestTime = 0;
    String userId = "";
    /**
     * Kept as a field so that onDestroy can dismiss it if it is still showing.
     */
    FaceRecogntionDialog faceDialog;
    @Override
    protected void initData() {
        super.initData();
        isClassHour = getIntent().getBooleanExtra("isClassHour", false);
        subjectType = getIntent().getIntExtra("subjectType", 0);
        typeAnswer = getIntent().getIntExtra("type", 400);
        shuaXing = getIntent().getIntExtra("shuaxing", 400);
        practiceTest = getIntent().getIntExtra("practiceTest", 0);
        timeLimit = getIntent().getLongExtra("timeLimit", 0);
        showDelete = getIntent().getBooleanExtra("showDelete", false);
        licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
        // Seconds since the epoch, kept as an int; e.g. 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        start_time = (int) (System.currentTimeMillis() / 1000);
        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
        // The static elapsed time may still hold the previous screen's value; without this reset,
        // timerStart would shorten the new countdown.
        practiceTestTime = 0;
        // Only when "vipbox" is "2" and "textSec" is non-empty. parseDouble throws on text that is
        // not a number, so the preference must hold a plain number.
        if (SharedPreferencesDB.getInstance(mContext).getPreFerences("vipbox").equals("2")) {
            if (!SharedPreferencesDB.getInstance(mContext).getPreFerences("textSec").equals("")) {
                jige = Double.parseDouble(SharedPreferencesDB.getInstance(mContext)
                        .getPreFerences("textSec"));
            }
        }


        examinationRulesModel = QuestionBankHelper.getExaminationRules(getApplicationContext(), subjectType);
        // practiceTest 2 uses fixed values: 50 questions worth 2 points each (50 × 2 = 100), pass
        // at 90, 45 minutes.
        if (practiceTest==2){
            totalNum = 50;
            justifyScore = 2;
            multiScore = 2;
            singleScore = 2;
            jige = 90;
            timescl=45;
        }else {
            // The helper's rules come first, then ExaminationRulesEnum by licence id. If both are
            // null, the defaults (60 questions, weights 2/2/1, the jige set above) remain.
            if (examinationRulesModel != null) {
                // The exam length is the sum of the three type totals, e.g. 40 judged + 50 single
                // + 10 multi = 100 answers before the final dialog.
                totalNum = examinationRulesModel.justify_total + examinationRulesModel.single_total + examinationRulesModel.multi_total;
                justifyScore = examinationRulesModel.justify_score;
                multiScore = examinationRulesModel.multi_score;
                singleScore = examinationRulesModel.single_score;
                jige = examinationRulesModel.pass_score;
            } else {
                // This local variable shadows the field, so in this branch the field stays null
                // and timerStart later reads the "textTime" preference rather than exam_time.
                ExaminationRulesModel examinationRulesModel = ExaminationRulesEnum.getLicenceIdByRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(), 1);
                if (examinationRulesModel != null) {
                    totalNum = examinationRulesModel.justify_total + examinationRulesModel.single_total + examinationRulesModel.multi_total;
                    justifyScore = examinationRulesModel.justify_score;
                    multiScore = examinationRulesModel.multi_score;
                    singleScore = examinationRulesModel.single_score;
                    jige = examinationRulesModel.pass_score;
                }
            }
        }
        // The class-hour clock. A direct run() call starts it, and each run re-posts itself one
        // second later through mhandle while isPause is false.
        timeRunable = new Runnable() {
            @Override
            public void run() {
                // The first direct run() adds 1000 at once, so the display starts at one second,
                // not zero.
                currentSecond += 1000;
                // Written only outside exam mode, because in exam mode the same view shows the
                // countdown from timerStart.
                if (practiceTest == 0) {
                    countDownText.setText("学时：" + DateUtil.formatLongToTimeStr((int) (currentSecond / 1000)));
                }
                // The re-post happens before the checks below, so a dialog opened in this tick
                // still gets one more tick. That tick adds another second and then sees isPause
                // true.
                if (!isPause) {
                    mhandle.postDelayed(this, 1000);
                }
                // The limit check compares this clock's own count as of the previous tick (whole
                // seconds), not practiceTestTime, into which the exam timer's onTick also writes
                // values off the second. The sign-out dialog therefore opens one tick after the
                // limit is reached.
                if ((currentSecond - 1000) == (timeLimit * 1000)) {
                    Log.e("test", "practiceTestTime==" + practiceTestTime + "timeLimit==" + timeLimit * 1000);
                    showSignOutDialog();
                }
                // In exam mode the countdown's onTick also writes this value, and the last writer
                // wins until the next tick.
                practiceTestTime = currentSecond;
                // getClassHourTime is in minutes. With 20, a face check opens whenever the count
                // is a multiple of 1,200,000 ms, and 0 turns the check off. Exact multiples are
                // met because this clock steps by whole seconds.
                if (SharedPreferencesDB.getInstance(getApplicationContext()).getClassHourTime() > 0 && practiceTestTime % (SharedPreferencesDB.getInstance(getApplicationContext()).getClassHourTime() * 60 * 1000) == 0) {
                    showFaceDialog();
                    // The exam countdown is stopped during the face check, and a passed check
                    // restarts it with timerStart.
                    if (practiceTest > 0) {
                        timerCancel();
                    }
                }
            }
        };

    }

    /**
     * Binds the views, sets up class-hour and exam layout, loads the questions and starts
     * whichever clocks the mode needs.
     */
    @Override
    protected void initViews() {
        // Dark status bar icons, available from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_answer);
        backBtn = (Button) findViewById(R.id.back_btn);
        msgBtn = (RelativeLayout) findViewById(R.id.msg_btn);
        clossdis = (FrameLayout) findViewById(R.id.clossdis);
        answerBtn = (Button) findViewById(R.id.dati_btn);
        beitiBtn = (Button) findViewById(R.id.beiti_btn);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mLayout = findViewById(R.id.sliding_layout);
        gridViewForScrollView = (GridView) findViewById(R.id.grid_view);
        collectBox = (RelativeLayout) findViewById(R.id.collect_box);
        collectImg = (ImageView) findViewById(R.id.collect_img);
        collectText = (TextView) findViewById(R.id.collect_text);
        questionNumText = (TextView) findViewById(R.id.sum_text);
        beforeText = (TextView) findViewById(R.id.before_text);
        nextText = (TextView) findViewById(R.id.next_text);
        error_text = (TextView) findViewById(R.id.error_text);
        correct_text = (TextView) findViewById(R.id.correct_text);
        countDownText = (TextView) findViewById(R.id.count_down_text);
        pattern_box = (LinearLayout) findViewById(R.id.pattern_box);
        subjectTestBox = (RelativeLayout) findViewById(R.id.subject_test_box);
        signOutText = (TextView) findViewById(R.id.sign_out_text);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        new_questions_box = (RelativeLayout) findViewById(R.id.new_questions_box);
        newQuestionsText = (TextView) findViewById(R.id.new_questions_text);
        msgCountText = (TextView) findViewById(R.id.msg_count_text);
        resetText = (TextView) findViewById(R.id.reset_text);
        // Shared answer/beiti flag. answerBtn sets it to true and beitiBtn to false; it is reset
        // to true here and in onDestroy.
        Configuration.dati = true;
        fragmentList = new ArrayList<>();
        // Class-hour mode hides previous, next and the message button and shows the sign-out text;
        // collectBox gets a different touch extension in each mode.
        if (isClassHour) {
            beforeText.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            signOutText.setVisibility(View.VISIBLE);
            msgBtn.setVisibility(View.GONE);
            expandViewTouchDelegate(collectBox, 8, 8, 10, 30);
        } else {
            expandViewTouchDelegate(collectBox, 8, 8, 10, 100);
        }
        // Must come before the mode setup below, since queryAnswerState and the dialogs read
        // Configuration.questionList, which this fills.
        initAnswerData();
        // Exam mode shows the countdown and starts it. In class-hour exams the study clock also
        // runs, so both clocks tick together.
        if (practiceTest > 0) {
            Configuration.dati = true;
            countDownText.setVisibility(View.VISIBLE);
            pattern_box.setVisibility(View.GONE);
            timerStart();
            if (isClassHour) {
                signOutText.setText("交卷并签退");
                subjectTestBox.setVisibility(View.GONE);
                timeRunable.run();
            } else {
                subjectTestBox.setVisibility(View.VISIBLE);
            }

        } else {
            expandViewTouchDelegate(resetText, 10, 10, 10, 0);
            resetText.setVisibility(View.VISIBLE);
            // The all-done check, which may open the reset dialog at once, is skipped for type
            // 503.
            if (typeAnswer != 503) {
                queryAnswerState();
            }
            subjectTestBox.setVisibility(View.GONE);
            if (isClassHour) {
                signOutText.setText("签退");
                countDownText.setVisibility(View.VISIBLE);
                pattern_box.setVisibility(View.GONE);
                timeRunable.run();
            } else {
                countDownText.setVisibility(View.GONE);
                pattern_box.setVisibility(View.VISIBLE);
            }
        }

        if (SharedPreferencesDB.getInstance(getApplicationContext()).getAppid() > 0) {//是否有appid
            msgBtn.setVisibility(View.GONE);
        }

        if (showDelete) {
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            deleteImg.setVisibility(View.GONE);
        }
        // For the subject entry matching subjectType with hoursFinish set, and only when
        // typeAnswer is 100, the box shows how many cxt_question rows have question_id above 2697.
        for (int i = 0; i < QuestionBankHelper.subjects.size(); i++) {
            if (subjectType == QuestionBankHelper.subjects.get(i).subject_id) {
                if (QuestionBankHelper.subjects.get(i).hoursFinish && typeAnswer == 100) {
                    new_questions_box.setVisibility(View.VISIBLE);
                    Cursor nworder = db.rawQuery("select * from cxt_question where question_id>2697 and subject_id=" + subjectType, null);
                    int count = nworder.getCount();
                    nworder.close();
                    newQuestionsText.setText("共 " + count + " 道题");
                }
            }
        }
    }

    /**
     * Fills the shared list, subscribes to the bus, restores the saved page, and builds the pager
     * and grid adapters. The delete button runs it again, which rebuilds every fragment and
     * adapter.
     */
    private void initAnswerData() {
        db = DbManager.getIntance(mContext).getReadableDatabase();
        // The list is reloaded from cxt_question only for type 100 when subjectType matches the
        // first or second entry of subjectList. Otherwise the list a caller put in Configuration
        // is used as is.
        if (QuestionBankHelper.subjectList.size() > 0 && QuestionBankHelper.subjectList.get(0).subject_id == subjectType) {
            if (typeAnswer == 100) {
                Configuration.questionList.clear();
                Cursor cursor;
                if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
                    // getConditio adds the chapter filter when chapters are chosen. Rows are
                    // ordered by sort descending, then question_id ascending.
                    cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " and " + QuestionBankHelper.getConditio() + " order by sort desc , question_id asc", null);
                } else {
                    cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " order by sort desc , question_id asc", null);
                }
                // clear() followed by addAll() keeps the same list object, which the questionList
                // field below then refers to.
                Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
            }
        } else if (QuestionBankHelper.subjectList.size() > 1 && QuestionBankHelper.subjectList.get(1).subject_id == subjectType) {
            if (typeAnswer == 100) {
                Configuration.questionList.clear();
                Cursor cursor;
                if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
                    cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " and " + QuestionBankHelper.getConditio() + " order by sort desc , question_id asc", null);
                } else {
                    cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " order by sort desc , question_id asc", null);
                }
                Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
            }
        } else if (typeAnswer == 1001) {
            // Both names now refer to the same list object, so later changes through either one
            // show in both.
            Configuration.questionList = Configuration.updateQuestionList;
        }
        // Kept so that onRestart can put this screen's list back after another screen has replaced
        // the shared one.
        questionList = Configuration.questionList;
        num = Configuration.questionList.size();
        // With no questions, the method returns before subscribing or setting adapters, so
        // subscribe stays null and the pager has no adapter.
        if (num == 0) {
            return;
        }
        date = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        // Messages from the fragments: "120" advances, "121" records a correct answer, "122" a
        // wrong one, "clossdis" collapses the grid panel, and "205"/"206" hide and show the top
        // box, panel and previous box. Every handler acts on currentQuestion.
        subscribe = RxBus.getDefault().toObservable(RxBusModel.class)
                .subscribe(new Consumer<RxBusModel>() {
                    @Override
                    public void accept(RxBusModel modify) throws Exception {
                        if (modify.getMsg().equals("120")) {
                            // On the last page, normal mode only shows a toast. In exam mode with
                            // questions left, e.g. 100 questions and 97 records, it reports 3 left
                            // and, after 1 s, moves to the lowest index whose isAnswer is false.
                            if (currentQuestion == Configuration.questionList.size() - 1) {
                                if (practiceTest == 0) {
                                    Toast.makeText(mContext, "当前是最后一页", Toast.LENGTH_LONG).show();
                                } else {
                                    if (Configuration.questionList.size() - answerRecordList.size() > 0) {
                                        Toast.makeText(mContext, "您还有" + (Configuration.questionList.size() - answerRecordList.size()) + "道题未做，请您继续完成！", Toast.LENGTH_SHORT).show();
                                        for (int i = 0; i < Configuration.questionList.size(); i++) {
                                            // The !isEnd test lets only the first unanswered index
                                            // schedule a jump; isEnd then stays true for the rest
                                            // of the screen.
                                            if (!Configuration.questionList.get(i).isAnswer && !isEnd) {
                                                final int finalI = i;
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        viewPager.setCurrentItem(finalI);
                                                    }
                                                }, 1000);
                                                isEnd = true;
                                            }
                                        }
                                    }
                                }
                                changeText(nextText, false);
                            } else {
                                // After isEnd, an exam advance goes to the first unanswered index
                                // and returns before changeText. If every question is answered,
                                // the loop finds none and only changeText runs.
                                if (practiceTest > 0 && isEnd && Configuration.questionList.size() - answerRecordList.size() > 0) {
                                    for (int i = 0; i < Configuration.questionList.size(); i++) {
                                        if (!Configuration.questionList.get(i).isAnswer) {
                                            viewPager.setCurrentItem(i);
                                            return;
                                        }
                                    }
                                } else {
                                    viewPager.setCurrentItem(currentQuestion + 1);
                                }
                                changeText(beforeText, true);
                            }
                        } else if (modify.getMsg().equals("121")) {//做对了
                            // For a correct answer, the record stores the question's own answer as
                            // the user's answer.
                            Configuration.questionList.get(currentQuestion).isAnswer = true;
                            AnswerRecordModel answerRecordModel = new AnswerRecordModel();
                            answerRecordModel.correctAnswer = Configuration.questionList.get(currentQuestion).answer;
                            answerRecordModel.questionId = Configuration.questionList.get(currentQuestion).question_id;
                            answerRecordModel.userAnswer = Configuration.questionList.get(currentQuestion).answer;
                            userSelectanswer = Configuration.questionList.get(currentQuestion).answer;
                            // Type 1 counts as single and type 3 as panduan; any other type counts
                            // as multi.
                            if (modify.getQuestionType() == 1) {
                                question_single += 1;
                            } else if (modify.getQuestionType() == 3) {
                                question_panduan += 1;
                            } else {
                                question_multi += 1;
                            }
                            // Only exams keep records. Normal mode instead checks whether every
                            // question now has an answer row, which can open the reset dialog.
                            if (practiceTest > 0) {
                                answerRecordList.add(answerRecordModel);
                            } else {
                                if (typeAnswer != 503) {
                                    queryAnswerState();
                                }
                            }
                            // Type 503 recounts both totals from the answer table instead of
                            // adding one.
                            if (typeAnswer != 503) {
                                setCorrect();
                            } else {
                                setAnswerData();
                            }
                            // Posts this answer to the server each time; the call's result and
                            // errors are not used.
                            saveExerciseAnswer();
                            if (practiceTest > 0) {//是否模拟考试
                                // When answered plus wrong reaches totalNum, e.g. the 100th answer
                                // of 100, the final dialog opens with type 2.
                                if ((correctCoun + errorCoun) == totalNum) {
                                    showSubjectTextDialog(2);
                                }
                            }
                        } else if (modify.getMsg().equals("122")) {
                            Configuration.questionList.get(currentQuestion).isAnswer = true;
                            AnswerRecordModel answerRecordModel = new AnswerRecordModel();
                            answerRecordModel.correctAnswer = Configuration.questionList.get(currentQuestion).answer;
                            answerRecordModel.questionId = Configuration.questionList.get(currentQuestion).question_id;
                            answerRecordModel.userAnswer = modify.getUserAnswer();
                            userSelectanswer = modify.getUserAnswer();
                            // Appended for every wrong answer, so answering the same question
                            // wrong twice adds it twice.
                            Configuration.questionListError.add(Configuration.questionList.get(currentQuestion));
                            if (modify.getQuestionType() == 3) {
                                question_error_panduan += 1;
                            } else if (modify.getQuestionType() == 1) {
                                question_error_single += 1;
                            } else {
                                question_error_multi += 1;
                                // For multi answers, "null" parts are dropped and the rest are
                                // joined with a trailing comma, e.g. "A,null,C" becomes "A,C,".
                                // userSelectanswer keeps the raw string.
                                String[] split = modify.getUserAnswer().split(",");
                                answerRecordModel.userAnswer = "";
                                for (int i = 0; i < split.length; i++) {
                                    if (!split[i].equals("null")) {
                                        answerRecordModel.userAnswer = answerRecordModel.userAnswer + split[i] + ",";
                                    }
                                }
                            }
                            if (practiceTest > 0) {
                                answerRecordList.add(answerRecordModel);
                            } else {
                                if (typeAnswer != 503) {
                                    queryAnswerState();
                                }
                            }
                            if (typeAnswer != 503) {
                                setError();
                            } else {
                                setAnswerData();
                            }
                            saveExerciseAnswer();
                            if (practiceTest > 0) {//是否模拟考试
                                if ((correctCoun + errorCoun) == totalNum) {
                                    showSubjectTextDialog(2);
                                }
                            }
                        } else if (modify.getMsg().equals("clossdis")) {
                            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        } else if (modify.getMsg().equals("205")) {
                            findViewById(R.id.top_box).setVisibility(View.GONE);
                            findViewById(R.id.sliding_layout).setVisibility(View.GONE);
                            findViewById(R.id.before_box).setVisibility(View.GONE);
                        } else if (modify.getMsg().equals("206")) {
                            findViewById(R.id.top_box).setVisibility(View.VISIBLE);
                            findViewById(R.id.sliding_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.before_box).setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Types other than 1111 resume from the page stored in pagein for this type, subject and
        // licence; 1111 always starts at 0.
        if (typeAnswer != 1111 && shuaXing != 1111) {
            //判断是否是刷新或者做某章节，是从pageinDB取当前页面
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                // Only the first matching row is read, and its page_in becomes currentQuestion.
                // Without a row, the screen starts at 0.
                if (cursor.moveToNext()) {
                    PageInDbModel pageInDbModel = new PageInDbModel();
                    pageInDbModel.setPage_in(cursor.getInt(cursor.getColumnIndex("page_in")));
                    pageInDbModel.setType_id(cursor.getInt(cursor.getColumnIndex("type_id")));
                    currentQuestion = pageInDbModel.getPage_in();
                } else {
                    currentQuestion = 0;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // && binds tighter than ||, so this reads (logged-in user and type 100) or type 500.
            // getExerciseProgress itself also returns early for other cases.
            if ((SharedPreferencesDB.getInstance(getApplicationContext()).getUserId() > 0) && typeAnswer == 100
                    || typeAnswer == 500) {
                getExerciseProgress();
            }
        } else {
            currentQuestion = 0;
        }

        // Counts the totals before the pager is built, so the labels are right when the first page
        // shows.
        setAnswerData();
        // A saved page past the end, e.g. page_in 120 with 100 questions (121 > 100), resets the
        // stored row to 0 and labels the screen "1/100". currentQuestion itself is left as read.
        if ((currentQuestion + 1) > num) {
            Cursor cursor = null;
            try {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                // The row is inserted if missing and updated otherwise, so each type, subject and
                // licence keeps one pagein row.
                if (!cursor.moveToNext()) {//答题页数为空的时候
                    DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + ",0," + subjectType + "," + licenceId + ")");
                } else {
                    DbManager.execSQL(db, "update  pagein set page_in=" + 0 + " where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            questionNumText.setText("1" + "/" + num);
        } else {
            questionNumText.setText((currentQuestion + 1) + "/" + num);
        }

        expandViewTouchDelegate(backBtn, 30, 30, 30, 30);

        // One fragment per question. Each gets its list index, the type, the subject and the mode.
        fragmentList.clear();
        for (int i = 0; i < Configuration.questionList.size(); i++) {
            fragmentList.add(AnswerFragment.newInstance(i, typeAnswer, subjectType, practiceTest));
        }

        adapter = new AnswerViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);


        // Numbered cells for the sliding grid. getView inflates a new view on every call and
        // ignores the recycled one.
        listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return num;
            }

            @Override
            public Object getItem(int i) {
                return Configuration.questionList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_num, null);
                Cursor cursor = null;
                TextView textView = (TextView) view.findViewById(R.id.text);
                try {
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                    }
                    // Answer rows are matched by position ("current"), not by question id. A
                    // stored current_select equal to the answer colors the cell green and any
                    // other value red; with no row the cell stays plain.
                    cursor = db.rawQuery("SELECT * FROM answer where type_id =" + typeAnswer + " and  current =" + position + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                    if (cursor.moveToNext()) {
                        AnswerDbModel answerDbModel = new AnswerDbModel();
                        answerDbModel.setCurrent(cursor.getInt(cursor.getColumnIndex("current")));
                        answerDbModel.setCurrent_select(cursor.getString(cursor.getColumnIndex("current_select")));
                        if (Configuration.questionList.get(position).answer.equals(answerDbModel.getCurrent_select())) {
                            textView.setBackgroundResource(R.mipmap.circle_green_img);
                        } else {
                            textView.setBackgroundResource(R.mipmap.circle_red_img);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


                // Cells are labeled from 1, so position 0 shows "1".
                textView.setText((position + 1) + "");
                // gridTapState is 1 right after a grid tap. The first redrawn cell matching
                // currentQuestion is highlighted and moves it to 2; the next cell drawn sets it
                // back to 0 without its own highlight check.
                switch (gridTapState) {
                    case 0:
                        if ((currentQuestion + 2) == (position + 2)) {
                            textView.setBackgroundResource(R.mipmap.circle_select_img);
                        }
                        break;
                    case 1:
                        if ((currentQuestion + 1) == (position + 1)) {
                            textView.setBackgroundResource(R.mipmap.circle_select_img);
                            gridTapState = 2;
                        }
                        break;
                    case 2:
                        gridTapState = 0;
                        break;
                }

                // A tap collapses the panel, moves the pager, stores the page, sends progress and
                // redraws the grid with gridTapState 1 so the tapped cell is highlighted.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        viewPager.setCurrentItem(position);
                        gridTapState = 1;
                        if (!db.isOpen()) {
                            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                        }
                        Cursor cursor = null;
                        try {
                            cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                            if (!cursor.moveToNext()) {//答题页数为空的时候
                                DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + "," + position + "," + subjectType + "," + licenceId + ")");
                            } else {
                                DbManager.execSQL(db, "update  pagein set page_in=" + position + " where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Set here as well, since the pager's onPageSelected does not run when the
                        // tapped page is already the current one.
                        currentQuestion = position;
                        saveExerciseProgress();
                        notifyDataSetChanged();
                        questionNumText.setText((position + 1) + "/" + num);
                    }
                });
                return view;
            }
        };


        gridViewForScrollView.setAdapter(listAdapter);

        pulCollect();
    }

    /**
     * 更新道题答题状态
     */
    private void updateAnswerState() {
        if (!db.isOpen()) {
            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
        }
        DbManager.execSQL(db, "update  cxt_question set answered_queid=1 where question_id=" + Configuration.questionList.get(currentQuestion).question_id);
        queryAnswerState();
    }

    /**
     * 查询答题状态
     */
    private void queryAnswerState() {
        // Counts this type's answer rows, with the chapter filter when chapters are chosen; a
        // count at or above the list size, e.g. 50 rows for 50 questions, opens the reset dialog.
        if (!db.isOpen()) {
            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
        }
        Cursor cursor;
        if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
            cursor = db.rawQuery("SELECT * FROM answer where type_id =" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId + " and " + QuestionBankHelper.getConditio(), null);
        } else {
            cursor = db.rawQuery("SELECT * FROM answer where type_id =" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
        }
        int count = cursor.getCount();
        cursor.close();
        if (count >= Configuration.questionList.size()) {
            showResetDialog();
        }
    }

    /**
     * Asks whether to clear the answers and start over. Confirming goes to page 0, deletes the
     * matching answer rows, refreshes the pager, sets the grid adapter again so every cell
     * redraws, and recounts.
     */
    private void showResetDialog() {
        HintDialog hintDialog = new HintDialog(this, R.style.mc_share_dialog_style, "您已全部做完，是否清除当前做题记录，重新答题？");
        hintDialog.setListener(new HintDialog.DialogClickLisener() {

            @Override
            public void nativee() {

            }

            @Override
            public void positive() {
                viewPager.setCurrentItem(0);
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
                    db.execSQL("DELETE FROM answer  where  type_id=" + typeAnswer + "  and toptype_id =" + subjectType + " and cartype=" + licenceId + " and " + QuestionBankHelper.getConditio());
                } else {
                    db.execSQL("DELETE FROM answer  where  type_id=" + typeAnswer + "  and toptype_id =" + subjectType + " and cartype=" + licenceId);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (listAdapter != null) {
                    gridViewForScrollView.setAdapter(listAdapter);
                }
                setAnswerData();
            }
        });
        hintDialog.show();
    }

    /**
     * 设置收藏状态
     */
    public void pulCollect() {
        if (queCollect()) {
            collectImg.setBackgroundResource(R.mipmap.collect_blue_img);
            collectText.setText("已收藏");
        } else {
            collectImg.setBackgroundResource(R.mipmap.collect_gray_img);
            collectText.setText("收藏");
        }
    }

    /**
     * errorCoun is zeroed in every mode, but only normal mode recounts it. Exam mode just shows
     * the current totals again.
     */
    private void setAnswerData() {
        errorCoun = 0;
        if (practiceTest <= 0) {
            // The error pass reads every row of this type, subject and licence. The total further
            // down adds the chapter condition when chapters are chosen.
            Cursor cursor = db.rawQuery("SELECT distinct * FROM answer where type_id =" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AnswerDbModel answerDbModel = new AnswerDbModel();
                    answerDbModel.setCurrent(cursor.getInt(cursor.getColumnIndex("current")));
                    answerDbModel.setCurrent_select(cursor.getString(cursor.getColumnIndex("current_select")));
                    answerDbModel.setAnswer_str(cursor.getString(cursor.getColumnIndex("answer_str")));
                    for (int i = 0; i < Configuration.questionList.size(); i++) {
                        // Each answer row is matched to a question by q_id. A row whose q_id is
                        // not in the list adds no error, but it still counts toward the total
                        // below.
                        if (cursor.getInt(cursor.getColumnIndex("q_id")) == Configuration.questionList.get(i).question_id) {
                            // Single and judged types compare current_select with the answer
                            // exactly; other types compare answer_str with all commas removed.
                            if ((Configuration.questionList.get(i).question_type == 1) || (Configuration.questionList.get(i).question_type == 3)) {
                                if (!Configuration.questionList.get(i).answer.equals(answerDbModel.getCurrent_select())) {
                                    errorCoun += 1;
                                }
                            } else {
                                String current_select = Configuration.questionList.get(i).answer; //CLSK  ---  C,L,S,K
                                // An empty answer_str is not counted as an error, e.g. a multi row
                                // with nothing stored.
                                if (!TextUtils.isEmpty(answerDbModel.getAnswer_str())) {
                                    if (!current_select.replaceAll(",", "").equals(answerDbModel.getAnswer_str().replaceAll(",", ""))) {
                                        errorCoun += 1;
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            Cursor cursor2;
            if (QuestionBankHelper.chapterModelList != null && QuestionBankHelper.chapterModelList.size() > 0) {
                cursor2 = db.rawQuery("select distinct * from answer where type_id=" + typeAnswer + " and toptype_id =" + subjectType + " and cartype=" + licenceId + " and " + QuestionBankHelper.getConditio(), null);

            } else {
                cursor2 = db.rawQuery("select distinct * from answer where type_id=" + typeAnswer + "  and toptype_id =" + subjectType + " and cartype=" + licenceId, null);
            }
            // Correct is distinct rows minus errors, e.g. 30 rows with 4 errors gives 26.
            correctCoun = cursor2.getCount() - errorCoun;
            cursor2.close();
        }
        error_text.setText("" + errorCoun);
        correct_text.setText("" + correctCoun);

    }


    /**
     * Inserts a row into wrong for the current question only if no row with that q_id exists, with
     * today's date and the question's chapter, sub-chapter and course.
     */
    private void saveWrong() {
        Cursor cursor = db.rawQuery("select * from wrong where q_id=" + Configuration.questionList.get(currentQuestion).question_id, null);
        String date = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!cursor.moveToNext()) {
            if (!db.isOpen()) {
                db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
            }
            DbManager.execSQL(db, "insert into wrong (q_id,date,type_id,toptype_id,cartype,chapter_id, sub_chapter_id, course_id) values (" + Configuration.questionList.get(currentQuestion).question_id + ",'" + date + "'," + typeAnswer + "," + Configuration.questionList.get(currentQuestion).subject_id + "," + licenceId + "," + Configuration.questionList.get(currentQuestion).chapter_id + "," + Configuration.questionList.get(currentQuestion).sub_chapter_id + "," + Configuration.questionList.get(currentQuestion).course_id + ")");
        }
    }

    /**
     * 答错题目，数量加一
     */
    private void setError() {
        // In exam mode, the score left is 100 minus weighted errors, e.g. 6 single errors at 2
        // points each give 88, which is below a pass mark of 90 and opens the final dialog once.
        errorCoun += 1;
        error_text.setText("" + errorCoun);

        if (practiceTest > 0) {//模拟考试中，剩余分数低于及格线时提示
            double score = 100 - question_error_single * singleScore - question_error_panduan * justifyScore - question_error_multi * multiScore;
            if (score < jige) {
                if (!isFinishing()) {
                    if (isShow) {
                        showSubjectTextDialog(0);
                        isShow = false;
                    }
                }
            }
        }
    }

    /**
     * True when at least 4000 ms have passed since the previous call, and every call records its
     * time. Calls at t, t+3000 and t+8000 give false for the second and true for the third (5000
     * ms gap).
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean longEnough = time - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return longEnough;
    }

    /**
     * 答对了，数量加一
     */
    private void setCorrect() {
        correctCoun += 1;
        correct_text.setText("" + correctCoun);

    }

    @Override
    protected void initActions() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same three-way choice as onBackPressed: the final dialog in exams, the exit
                // dialog in class-hour mode, otherwise finish.
                if (practiceTest > 0) {
                    showSubjectTextDialog(0);
                } else {
                    if (isClassHour) {
                        showClassHourExitDialog();
                    } else {
                        finish();
                    }
                }

            }
        });

        msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the tap with event code 400 and the label only when a listener is set;
                // otherwise the tap does nothing.
                if (QuestionBankHelper.buriedPointListener != null) {
                    QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(mContext)
                            .getLicenceId(), subjectType, 400, "消息");
                }
            }
        });

        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the shared answer/beiti flag and the button styles, then notifies the
                // pager adapter so the pages can show the new mode.
                answerBtn.setBackgroundResource(R.drawable.btn_blue_left1);
                beitiBtn.setBackgroundResource(R.drawable.btn_blue_right1);
                beitiBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
                answerBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
                Configuration.dati = true;
                adapter.notifyDataSetChanged();
            }
        });

        beitiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beitiBtn.setBackgroundResource(R.drawable.btn_blue_right2);
                answerBtn.setBackgroundResource(R.drawable.btn_blue_left2);
                answerBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
                beitiBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
                Configuration.dati = false;
                adapter.notifyDataSetChanged();
            }
        });

        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                // Toggles the current question's collect row. Inserts use the yyyy-MM-dd date set
                // in initAnswerData.
                if (queCollect()) {
                    DbManager.execSQL(db, "delete from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);
                    collectImg.setBackgroundResource(R.mipmap.collect_gray_img);
                    collectText.setText("收藏");
                    Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
                } else {
                    DbManager.execSQL(db, "insert into collect (q_id,date,toptype_id,cartype,chapter_id,type_id, sub_chapter_id,  course_id) values (" + Configuration.questionList.get(currentQuestion).question_id + ",'" + date + "'," + Configuration.questionList.get(currentQuestion).subject_id + "," + licenceId + "," + Configuration.questionList.get(currentQuestion).chapter_id + "," + typeAnswer + "," + Configuration.questionList.get(currentQuestion).sub_chapter_id + "," + Configuration.questionList.get(currentQuestion).course_id + ")");
                    collectImg.setBackgroundResource(R.mipmap.collect_blue_img);
                    collectText.setText("已收藏");
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        beforeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first page a toast shows and the button takes its disabled look.
                // Otherwise the pager moves back, and onPageSelected updates currentQuestion.
                if (currentQuestion == 0) {
                    Toast.makeText(mContext, "当前是第一页", Toast.LENGTH_LONG).show();
                    changeText(beforeText, false);
                } else {
                    viewPager.setCurrentItem(currentQuestion - 1);
                }

            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page, normal mode shows the completion toast unless typeAnswer is
                // 99; exam mode shows none.
                if (currentQuestion == Configuration.questionList.size() - 1) {
                    if (practiceTest == 0) {
                        if (typeAnswer != 99) {
                            Toast.makeText(mContext, "恭喜您，您已经完成全部题目了哦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    changeText(nextText, false);
                } else {
                    changeText(beforeText, true);
                    viewPager.setCurrentItem(currentQuestion + 1);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times per swipe, so isFastClick limits the completion
                // toast on the last page to one per 4 s.
                if (position == Configuration.questionList.size() - 1) {
                    if (practiceTest == 0) {
                        if (typeAnswer != 99) {
                            if (isFastClick()) {
                                if (typeAnswer != 1111) {
                                    Toast.makeText(mContext, "恭喜您，您已经完成全部题目了哦！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                }
                // Updates only the look of the previous button: enabled on any page after the
                // first.
                if (position > 0) {
                    changeText(beforeText, true);
                } else {
                    changeText(beforeText, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change updates currentQuestion, the collect icon, the stored pagein
                // row, the server progress and the "n/num" label.
                currentQuestion = position;
                pulCollect();
                Cursor cursor = null;
                try {
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                    }
                    cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                    if (!cursor.moveToNext()) {
                        DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + "," + position + "," + subjectType + "," + licenceId + ")");
                    } else {
                        DbManager.execSQL(db, "update  pagein set page_in=" + position + " where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                saveExerciseProgress();
                questionNumText.setText((position + 1) + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Applies the page restored by initAnswerData; the listener fires only when it differs
        // from the pager's current item.
        viewPager.setCurrentItem(currentQuestion);

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Fully transparent, so the content behind the open panel is not dimmed.
        mLayout.setCoveredFadeColor(Color.parseColor("#00000000"));
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("ContentValues", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Collapsed, the panel is 50 dp tall; expanded, it is 478 dp. Both stay aligned to
                // the bottom of the parent.
                if (mLayout.getPanelState().toString().equals(SlidingUpPanelLayout.PanelState.COLLAPSED.toString())) {
                    RelativeLayout.LayoutParams para;
                    para = new RelativeLayout.LayoutParams(
                            PhoneUtil.dip2px(PhoneUtil.getDisplayWidth(mContext)),
                            PhoneUtil.dip2px(50));
                    para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLayout.setLayoutParams(para);
                } else if (mLayout.getPanelState().toString().equals(SlidingUpPanelLayout.PanelState.EXPANDED.toString())) {

                    RelativeLayout.LayoutParams para;
                    para = new RelativeLayout.LayoutParams(
                            PhoneUtil.dip2px(PhoneUtil.getDisplayWidth(mContext)),
                            PhoneUtil.dip2px(478));
                    para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLayout.setLayoutParams(para);
                }

            }
        });
        subjectTestBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubjectTextDialog(0);
            }
        });

        signOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In exams, the weighted error score decides the dialog: below jige opens the
                // final dialog, and at or above it opens the unqualified dialog. Outside exams it
                // signs out.
                if (practiceTest > 0) {
                    double score = 100 - question_error_single * singleScore - question_error_panduan * justifyScore - question_error_multi * multiScore;
                    if (score < jige) {
                        showSubjectTextDialog(0);
                    } else {
                        showSubjectTestUnqualifiedDialog();
                    }
                } else {
                    showSignOutDialog();
                }
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                // For types 2852 and 199 the question is removed from collect; for any other type
                // it is removed from wrong.
                if (typeAnswer == 2852 || typeAnswer == 199) {
                    DbManager.execSQL(db, "delete from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);
                } else {
                    DbManager.execSQL(db, "delete from wrong where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);
                }
                // If the list is now empty the screen closes. Otherwise the old subscription is
                // disposed first, so the rebuilt one is not doubled, and everything is rebuilt
                // from the shortened list.
                Configuration.questionList.remove(currentQuestion);
                if (Configuration.questionList.size() == 0) {
                    finish();
                } else {
                    subscribe.dispose();
                    initAnswerData();
                    Toast.makeText(mContext, "改题已移除", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new_questions_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuestionBankHelper.buriedPointListener != null) {
                    QuestionBankHelper.buriedPointListener.onClick(SharedPreferencesDB.getInstance(mContext)
                            .getLicenceId(), subjectType, 200, "新规题");
                }
                if (!db.isOpen()) {
                    db = DbManager.getIntance(mContext).getReadableDatabase();
                }
                // Replaces the shared list with questions whose id is above 2697 and opens a new
                // screen of this class with type 2698.
                Cursor cursor = db.rawQuery("select * from cxt_question where question_id>2697 and subject_id=" + subjectType, null);
                Configuration.questionList = DbManager.getData(mContext, cursor);
                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("type", 2698);
                intent.putExtra("subjectType", subjectType);
                startActivity(intent);
            }
        });
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDialog();
            }
        });

    }

    /**
     * Stops the clock and offers sign-out. Confirming sends currentSecond to classHourListener
     * with code 3; either result dismisses and finishes, and a pass also stores practiceTestTime
     * in QuestionBankHelper.timeLimit. With no listener, confirming does nothing.
     */
    private void showSignOutDialog() {

        isPause = true;
        SignOutDialog MyDialog = new SignOutDialog(this, R.style.mc_share_dialog_style, practiceTestTime);
        MyDialog.setListener(new SignOutDialog.DialogClickLisener() {
            @Override
            public void saveSignOut() {
                if (QuestionBankHelper.classHourListener != null) {
                    QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, currentSecond, new VerifyListener() {
                        @Override
                        public void verify(boolean isPassed) {
                            MyDialog.dismiss();
                            if (isPassed) {
                                QuestionBankHelper.timeLimit = practiceTestTime;
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }, 3);
                }
            }

            @Override
            public void waive() {
                finish();
            }
        });
        MyDialog.show();
    }

    /**
     * Same verification as the sign-out dialog, for the retry choice. It shows only while the
     * activity is not finishing.
     */
    private void showSignOutFailDialog() {

        isPause = true;
        SignOutFailDialog MyDialog = new SignOutFailDialog(this, R.style.mc_share_dialog_style, practiceTestTime);
        MyDialog.setListener(new SignOutFailDialog.DialogClickLisener() {
            @Override
            public void rectify() {
                if (QuestionBankHelper.classHourListener != null) {
                    QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, currentSecond, new VerifyListener() {
                        @Override
                        public void verify(boolean isPassed) {
                            MyDialog.dismiss();
                            if (isPassed) {
                                QuestionBankHelper.timeLimit = practiceTestTime;
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }, 3);
                }
            }

            @Override
            public void exit() {
                finish();
            }
        });

        if (!isFinishing()) {
            MyDialog.show();
        }
    }

    /**
     * goOn clears the pause and restarts the clock with a direct run(). exit signs out once
     * logDurationLimit minutes have passed, e.g. 45 minutes is 2,700,000 ms, and finishes before
     * that; with no limit set it always signs out.
     */
    private void showClassHourExitDialog() {
        isPause = true;
        ClassHourExitDialog recordDialog = new ClassHourExitDialog(this, R.style.mc_share_dialog_style);
        recordDialog.setListener(new ClassHourExitDialog.DialogClickLisener() {
            @Override
            public void goOn() {
                isPause = false;
                timeRunable.run();
            }

            @Override
            public void exit() {
                if (QuestionBankHelper.logDurationLimit > 0) {
                    if (practiceTestTime >= QuestionBankHelper.logDurationLimit * 60 * 1000) {
                        showSignOutDialog();
                    } else {
                        finish();
                    }
                } else {
                    showSignOutDialog();
                }
            }
        });
        recordDialog.show();
    }

    /**
     * Sends practiceTestTime for verification with code 2. A pass restarts the exam countdown when
     * needed and the clock; a failure or waiving closes the screen. With no listener, nothing
     * happens.
     */
    private void showFaceDialog() {
        isPause = true;
        faceDialog = new FaceRecogntionDialog(this, R.style.mc_share_dialog_style);
        faceDialog.setListener(new FaceRecogntionDialog.DialogClickLisener() {
            @Override
            public void waive() {
                finish();
            }

            @Override
            public void verification() {
                if (QuestionBankHelper.classHourListener != null) {
                    QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, practiceTestTime, new VerifyListener() {
                        @Override
                        public void verify(boolean isPassed) {
                            if (isPassed) {
                                if (practiceTest > 0) {
                                    timerStart();
                                }
                                isPause = false;
                                timeRunable.run();
                            } else {
                                finish();
                            }
                        }
                    }, 2);
                }
            }
        });
        faceDialog.show();
    }

    /**
     * Shows the correct count; confirming signs out in class-hour mode and closes the screen
     * otherwise.
     */
    private void showHandInPapersDialog() {
        isPause = true;
        HandInPapersDialog handInPapersDialog = new HandInPapersDialog(this, R.style.mc_share_dialog_style, correctCoun);
        handInPapersDialog.setListener(new HandInPapersDialog.DialogClickLisener() {
            @Override
            public void positive() {
                if (isClassHour) {
                    showSignOutDialog();
                } else {
                    finish();
                }
            }
        });
        handInPapersDialog.show();
    }

    /**
     * Weighted sum of correct answers, e.g. 30 single × 2 + 20 judged × 1 + 5 multi × 2 = 90.
     */
    private double getScore() {
        return question_single * singleScore + question_panduan * justifyScore + question_multi * multiScore;
    }

    /**
     * Records the score and opens the score screen. The callback is sent only when isChangeScore
     * is true and practiceTest is 1 or 3; the pass flag is 1 when score ≥ jige, e.g. 92 against
     * 90.
     */
    private void startTextScoreAct(boolean isChangeScore) {
        double score = getScore();
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");
        if (isChangeScore && QuestionBankHelper.examCallBackListener != null && (practiceTest == 1 || practiceTest == 3)) {
            QuestionBankHelper.examCallBackListener.subjectExam(licenceId, subjectType, score, score >= jige ? 1 : 0, start_time, (int) (time / 1000), answerRecordList.toString(), (practiceTest == 3));
        }
        if (!db.isOpen()) {
            db = DbManager.getIntance(mContext).getReadableDatabase();
        }
        // The chapter, course and sub-chapter columns come from whichever question is current when
        // the exam ends.
        DbManager.execSQL(db, "insert into score (toptype_id ,cartype ,scorenum ,datase ,answernum ,chapter_id, course_id,sub_chapter_id,practice_type) values (" + subjectType + "," + licenceId + "," + score + ",'" + format.format(d1).toString() + "'," + (correctCoun + errorCoun) + "," + Configuration.questionList.get(currentQuestion).chapter_id + "," + Configuration.questionList.get(currentQuestion).course_id + "," + Configuration.questionList.get(currentQuestion).sub_chapter_id + "," + practiceTest + ")");
        Intent intent = new Intent(mContext, TextScoreActivity.class);
        intent.putExtra("subjectType", subjectType);
        intent.putExtra("score", score);
        intent.putExtra("shuaxingl", shuaXing);
        startActivity(intent);
        finish();
    }

    /**
     * Cancels the countdown first, since the dialog may end the exam. The remaining count is
     * totalNum minus answered, e.g. 100 − 37 = 63; practiceTest 2 always uses 50.
     */
    private void showSubjectTextDialog(int sumbitType) {
        timerCancel();
        double score = getScore();
        int sumNum;
        if (practiceTest == 2) {
            sumNum= 50 - (correctCoun + errorCoun);
        } else {
            sumNum = totalNum - (correctCoun + errorCoun);
        }
        PracticeTestDialog examinationRecordDialog = new PracticeTestDialog(this, R.style.mc_share_dialog_style, score, sumNum, sumbitType);
        examinationRecordDialog.setSubjectId(subjectType);
        examinationRecordDialog.setListener(new PracticeTestDialog.DialogClickLisener() {
            @Override
            public void positive() {
                if (isClassHour) {
                    showSignOutDialog();
                } else {
                    // A full score of exactly 100 also clears the shared wrong-answer list before
                    // the score screen opens.
                    if (score == 100) {
                        Configuration.questionListError.clear();
                    }
                    startTextScoreAct(true);
                }
            }

            @Override
            public void negative() {
                // Choosing to continue restarts the countdown from practiceTestTime. For dialog
                // type 1 the error list is also cleared and the screen is left, either closed or
                // replaced by PracticeTestActivity.
                timerStart();
                if (sumbitType == 1) {
                    Configuration.questionListError.clear();
                    if (shuaXing == 1111) {
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, PracticeTestActivity.class);
                        intent.putExtra("subjectType", subjectType);
                        startActivity(intent);
                        finish();
                    }

                }
            }

            @Override
            public void negativeBack() {
                startTextScoreAct(false);
            }
        });
        examinationRecordDialog.show();
    }

    private void showSubjectTestUnqualifiedDialog() {
        // The score is one point per correct answer, and only when practiceTest is 1; the
        // remaining count uses a fixed 100.
        int score = 0;
        if (practiceTest == 1) {
            score = correctCoun * 1;
        }
        int sumNum = 100 - (correctCoun + errorCoun);
        PracticeTestUnqualifiedDialog practiceTestUnqualifiedDialog = new PracticeTestUnqualifiedDialog(this, R.style.mc_share_dialog_style, score, sumNum, errorCoun);
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");
        System.out.println(format.format(d1));
        final int finalScore = score;
        practiceTestUnqualifiedDialog.setListener(new PracticeTestUnqualifiedDialog.DialogClickLisener() {
            @Override
            public void reset() {
                // Starts a fresh exam screen of this class with type 1111, which begins at page 0
                // and deletes its answer rows when destroyed.
                finish();
                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("subjectType", subjectType);
                intent.putExtra("type", 1111);
                intent.putExtra("practiceTest", 1);
                startActivity(intent);
            }

            @Override
            public void subject() {
                if (isClassHour) {
                    showSignOutDialog();
                } else {
                    // A score row is written only for practiceTest 0 or 1, with no practice_type
                    // column, before the score screen opens.
                    if (practiceTest < 2) {
                        if (!db.isOpen()) {
                            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                        }
                        DbManager.execSQL(db, "insert into score (toptype_id ,cartype ,scorenum ,datase ,answernum,chapter_id,sub_chapter_id, course_id   ) values (" + subjectType + "," + licenceId + "," + finalScore + ",'" + format.format(d1).toString() + "'," + (correctCoun + errorCoun) + "," + Configuration.questionList.get(currentQuestion).chapter_id + "," + Configuration.questionList.get(currentQuestion).sub_chapter_id + "," + Configuration.questionList.get(currentQuestion).course_id + ")");
                    }
                    Intent intent = new Intent(mContext, TextScoreActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("score", (double) finalScore);
                    intent.putExtra("shuaxingl", shuaXing);
                    startActivity(intent);
                    finish();
                }

            }
        });

        practiceTestUnqualifiedDialog.show();
    }

    /**
     * 是否收藏
     *
     * @return
     */
    private boolean queCollect() {
        // Returns false for an empty list or an index past its end, so the get below stays in
        // range; otherwise true when any collect row has this q_id.
        if (Configuration.questionList.size() < 1) {
            return false;
        }
        if (!db.isOpen()) {
            db = DbManager.getIntance(mContext).getReadableDatabase();
        }
        if (Configuration.questionList.size() < currentQuestion + 1) {
            return false;
        }
        Cursor cursor = db.rawQuery("select * from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id, null);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Changes only background and text color. Taps still reach the button's click listener.
     */
    private void changeText(TextView textView, boolean able) {
        if (able) {
            textView.setBackgroundResource(R.mipmap.answer_before_white_img);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color1));
        } else {
            textView.setBackgroundResource(R.mipmap.answer_before_tran_img);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color3));
        }
    }

    /**
     * Converts milliseconds to zero-padded minutes and seconds, e.g. 125000 becomes "02:05".
     * Minutes are not capped, so 3,600,000 becomes "60:00".
     */
    public String formatTime(long l) {
        l = l / 1000;
        int m = (int) (l / 60);
        int s = (int) (l % 60);
        if (m < 10) {
            if (s < 10) {
                return "0" + m + ":0" + s;
            } else {
                return "0" + m + ":" + s;
            }
        } else {
            if (s < 10) {
                return m + ":0" + s;
            } else {
                return m + ":" + s;
            }
        }
    }

    /**
     * The timer field keeps the cancelled object, so a later timerStart cancels it again
     * harmlessly.
     */
    public void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each call cancels the previous timer, then builds and starts a new CountDownTimer, so only
     * one countdown runs at a time.
     */
    public void timerStart() {
        timerCancel();
        if (SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2")) {
            if (QuestionBankHelper.getExaminationRules(getApplicationContext(), subjectType) != null) {
                if (examinationRulesModel != null) {
                    // exam_time is divided by 60 into minutes, e.g. 2700 becomes 45. Otherwise a
                    // non-empty "textTime" is parsed as minutes and must be a plain integer.
                    timescl = examinationRulesModel.exam_time / 60;
                } else if (!SharedPreferencesDB.getInstance(this).getPreFerences("textTime").equals("")) {
                    timescl = Integer.parseInt(SharedPreferencesDB.getInstance(this)
                            .getPreFerences("textTime"));
                }
            }
        }
        // Total minus time already used, e.g. 45 minutes with 600,000 ms used gives a 2,100,000 ms
        // countdown.
        time = (timescl * 60 * 1000) - practiceTestTime;
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText("倒计时 " + formatTime(millisUntilFinished));
                // Elapsed time is total minus remaining, so a later restart resumes where this
                // tick left off.
                practiceTestTime = timescl * 60 * 1000 - millisUntilFinished;
            }

            @Override
            public void onFinish() {
                countDownText.setText("倒计时 " + "00:00");
                // When time runs out, class-hour mode opens the hand-in dialog; otherwise the
                // score is recorded and reported at once.
                if (isClassHour) {
                    showHandInPapersDialog();
                } else {
                    startTextScoreAct(true);
                }
            }
        }.start();
    }

    /**
     * Maps 100 to 1, 500 to 2 and 501 to 3; every other type also gives 1.
     */
    private int getRecordType() {
        int record_type = 1;
        switch (typeAnswer) {
            case 100:
                record_type = 1;
                break;
            case 500:
                record_type = 2;
                break;
            case 501:
                record_type = 3;
                break;
            default:
                break;
        }
        return record_type;
    }

    /**
     * 章节顺序练习位置保存
     */
    private void saveExerciseProgress() {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(getApplicationContext());
        // A logged-in user with type 100 sends the numeric user id, and types 500 and 501 send the
        // stored phone; other cases send nothing.
        if (sharedPreferencesDB.getUserId() > 0 && typeAnswer == 100) {
            userId = sharedPreferencesDB.getUserId() + "";
        } else if (typeAnswer == 500 || typeAnswer == 501) {
            userId = sharedPreferencesDB.getPhone();
        } else {
            return;
        }
        String json = "";
        StringBuilder stringBuilder = new StringBuilder();
        long timestamp = System.currentTimeMillis() / 1000;
        // The signed string lists the parameters in alphabetical order and puts the timestamp
        // last. It is hashed, then hashed again with SIGN_SECRET appended, so the sign depends on
        // this exact order.
        stringBuilder.append("licence_id=").append(licenceId)
                .append("&record_no=").append((currentQuestion + 1))
                .append("&record_type=").append(getRecordType())
                .append("&subject_id=").append(subjectType)
                .append("&user_id=").append(userId)
                .append("&timestamp=").append(timestamp);
        String stringA = DateUtil.stringToMD5(stringBuilder.toString());
        String sign = DateUtil.stringToMD5(stringA + SIGN_SECRET);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("subject_id", subjectType);
            jsonObject.put("record_type", getRecordType());
            // Positions go to the server 1-based, e.g. index 4 is sent as 5.
            jsonObject.put("record_no", (currentQuestion + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = jsonObject.toString();
        RequestBody jsons = RequestBody.create(MediaType.parse("application/json"), json);
        // The timestamp is sent as an int next to the sign. The response and any error are
        // ignored.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().exerciseProgress((int) timestamp, sign, jsons)).subscribe(new Consumer<ExerciseProgressModel>() {
            @Override
            public void accept(ExerciseProgressModel model) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 答题记录提交
     */
    private void saveExerciseAnswer() {
        String json = "";
        StringBuilder stringBuilder = new StringBuilder();
        long timestamp = System.currentTimeMillis() / 1000;
        // Signs question_id, question_key and timestamp in that order, the same way as the
        // progress call. question_key is the latest answer string, which for a wrong multi answer
        // may still contain "null" parts.
        stringBuilder.append("question_id=").append(Configuration.questionList.get(currentQuestion).question_id)
                .append("&question_key=").append(userSelectanswer)
                .append("&timestamp=").append(timestamp);
        String stringA = DateUtil.stringToMD5(stringBuilder.toString());
        String sign = DateUtil.stringToMD5(stringA + SIGN_SECRET);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("question_id", Configuration.questionList.get(currentQuestion).question_id);
            jsonObject.put("question_key", userSelectanswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json = jsonObject.toString();
        RequestBody jsons = RequestBody.create(MediaType.parse("application/json"), json);
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().saveExercise((int) timestamp, sign, jsons)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 章节顺序练习位置获取
     */
    private void getExerciseProgress() {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(getApplicationContext());
        // Uses the same user-id choice as saveExerciseProgress and returns early in the same
        // cases.
        if (sharedPreferencesDB.getUserId() > 0 && typeAnswer == 100) {
            userId = sharedPreferencesDB.getUserId() + "";
        } else if (typeAnswer == 500 || typeAnswer == 501) {
            userId = sharedPreferencesDB.getPhone();
        } else {
            return;
        }
        long timestamp = System.currentTimeMillis() / 1000;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("licence_id=").append(licenceId)
                .append("&record_type=").append(getRecordType())
                .append("&subject_id=").append(subjectType)
                .append("&user_id=").append(userId)
                .append("&timestamp=").append(timestamp);
        String stringA = DateUtil.stringToMD5(stringBuilder.toString());
        String sign = DateUtil.stringToMD5(stringA + SIGN_SECRET);

        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().exerciseProgress((int) timestamp, sign, userId, licenceId, subjectType, getRecordType())).subscribe(new Consumer<ExerciseProgressModel>() {
            @Override
            public void accept(ExerciseProgressModel model) throws Exception {
                if (model != null) {
                    if (model.record_no > 0) {
                        // The server's 1-based position only moves the page forward, e.g. local 4
                        // and server 10 give 9, while local 12 stays at 12.
                        if (currentQuestion <= model.record_no - 1) {
                            currentQuestion = model.record_no - 1;
                        }
                    }
                }
                viewPager.setCurrentItem(currentQuestion);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    /**
     * Resets the shared flag, drops the bus subscription, deletes this type's answer rows for type
     * 1111 (across all subjects), and stops both clocks and the face dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Configuration.dati = true;
        if (subscribe != null) {
            subscribe.dispose();
        }
        if (typeAnswer == 1111 || shuaXing == 1111) {
            if (!db.isOpen()) {
                db = DbManager.getIntance(this).getReadableDatabase();
            }
            DbManager.execSQL(db, "delete from answer where type_id =" + typeAnswer);
        }
        timerCancel();
        // Removing the posted callback stops the class-hour clock, which would otherwise keep
        // ticking after the screen is gone.
        mhandle.removeCallbacks(timeRunable);
        if (faceDialog != null) {
            if (faceDialog.isShowing()) {
                faceDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (practiceTest > 0) {
            showSubjectTextDialog(0);
        } else {
            if (isClassHour) {
                showClassHourExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only a resume after the first one acts. A non-class-hour exam shows the pause dialog with
     * answered/total and the time left, e.g. "37/100" and "25:00", and restarts the countdown on
     * confirm.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isClassHour) {
            if (practiceTest > 0) {
                if (!isFrist) {
                    PracticeTestPauseDialog dialog = new PracticeTestPauseDialog(this, R.style.mc_share_dialog_style, (correctCoun + errorCoun) + "/" + totalNum, formatTime((timescl * 60 * 1000) - practiceTestTime));
                    dialog.setListener(new PracticeTestPauseDialog.DialogClickLisener() {
                        @Override
                        public void positive() {
                            timerStart();

                        }
                    });
                    dialog.show();
                }
            }
        } else if (practiceTest > 0 && !isFrist && !isPause) {
            // The class-hour clock runs on in the background, so the countdown onPause stopped
            // goes on from the time it has counted, without the pause dialog.
            timerStart();
        }
        isFrist = false;
        // Counts above 9 show as "...", so the badge holds at most one digit.
        if (msgCountText != null) {
            if (QuestionBankHelper.msgCount > 0) {
                msgCountText.setVisibility(View.VISIBLE);
                if (QuestionBankHelper.msgCount > 9) {
                    msgCountText.setText("...");
                } else {
                    msgCountText.setText(QuestionBankHelper.msgCount + "");
                }
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the countdown whenever the screen leaves the foreground. practiceTestTime keeps
        // its last tick, so timerStart later resumes from it; the class-hour clock is not stopped
        // here.
        super.onPause();
        timerCancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs before onResume when the screen returns, so this screen's list is back in place
        // before it shows again.
        Configuration.questionList = questionList;

    }
}
