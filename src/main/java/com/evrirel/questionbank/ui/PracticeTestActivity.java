/*
 * Shows the exam entry screen for the current licence and subject and starts a timed practice exam
 * from it. The labels for question count, time and pass score come first from saved preferences,
 * then from an exam rules model, and last from fixed defaults. initData reads the launch extras.
 * initActions then either builds a rules model and wires the start button itself, or, when the
 * stored app id is 0, hands off to updateDate, which fills the labels and wires both buttons.
 * Pressing start fills the shared Configuration.questionList from the local question database and
 * opens AnswerActivity with the same extras, then closes this screen. upgrade fetches rule
 * templates from a remote service and passes the first one to updateDate.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;
import com.evrirel.questionbank.utils.ExaminationRulesEnum;
import com.evrirel.questionbank.utils.TypeEnum;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * The examinationRulesModel, subjectType, dialog, titleText and mContext fields used here are
 * inherited, not declared in this class, so other screens built on ExaminationRulesActivity share
 * their meaning.
 */
public class PracticeTestActivity extends ExaminationRulesActivity {
    private Button yatiBtn,practiceTestBtn;
    boolean isPracticeClick = false;
    TextView text_num, time_text, sec_text, name_tt,chename_tt;
    TextView rule_text;
    LinearLayout name_ll;
    /**
     * Read from the launch intent and forwarded unchanged to AnswerActivity; stays 0 when the
     * extra is absent.
     */
    private long timeLimit = 0;
    /**
     * Also passed through unchanged to AnswerActivity; false when the launching intent did not set
     * it.
     */
    private boolean isClassHour = false;

    @Override
    protected void initData() {
        // The superclass setup runs before the extras are read. Missing extras fall back to
        // subject 0, false and a time limit of 0.
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 0);
        isClassHour = getIntent().getBooleanExtra("isClassHour", false);
        timeLimit = getIntent().getLongExtra("timeLimit", 0);
    }

    @Override
    protected void initViews() {

        // The light status bar flag exists only from API 23, so older devices skip it. OR-ing it
        // into the current flags keeps any flags already set on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be set before any findViewById call below. initDefaultViews runs before
        // titleText is used, so titleText is not set until then.
        setContentView(R.layout.activity_practice_test);
        initDefaultViews();
        titleText.setText("考试");
        TextView text = findViewById(R.id.text);
        chename_tt=(TextView)findViewById(R.id.chename_tt);
        time_text = (TextView)findViewById(R.id.time_text);
        sec_text = findViewById(R.id.sec_text);
        name_tt = findViewById(R.id.name_tt);
        text_num = findViewById(R.id.text_num);
        rule_text = findViewById(R.id.rule_text);
        name_ll = findViewById(R.id.name_ll);
        text.setText("成绩单");
        yatiBtn = (Button) findViewById(R.id.yati_btn);
        practiceTestBtn = (Button) findViewById(R.id.practice_test_btn);
        int licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
        // The second button is shown only when QuestionBankHelper.isBeginToLearn is set and the
        // licence id is 2, 3 or 4; for every other licence it is removed from the layout.
        if (QuestionBankHelper.isBeginToLearn && (licenceId == 2 || licenceId == 3||licenceId == 4)) {
            yatiBtn.setVisibility(View.VISIBLE);
        } else {
            yatiBtn.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initActions() {
        // Each preference below overrides the layout text only when it is non-empty, so an empty
        // value keeps what the layout already shows. An empty textName instead hides the whole
        // name row.
        chename_tt.setText(TypeEnum.getNameByCode(SharedPreferencesDB.getInstance(this).getLicenceId()));
        if (!SharedPreferencesDB.getInstance(this).getPreFerences("textTitle").equals("")) {
            titleText.setText(SharedPreferencesDB.getInstance(this).getPreFerences("textTitle"));
        }
        if (!SharedPreferencesDB.getInstance(this).getPreFerences("textTime").equals("")) {
            time_text.setText(SharedPreferencesDB.getInstance(this).getPreFerences("textTime") + "分钟");
        }
        if (!SharedPreferencesDB.getInstance(this).getPreFerences("textSec").equals("")) {
            sec_text.setText("满分100分，" + SharedPreferencesDB.getInstance(this).getPreFerences("textSec") + "分合格");
        }
        if (SharedPreferencesDB.getInstance(this).getPreFerences("textName").equals("")) {
            name_ll.setVisibility(View.GONE);
        } else {
            name_tt.setText(SharedPreferencesDB.getInstance(this).getPreFerences("textName"));
        }

        if (!SharedPreferencesDB.getInstance(this).getPreFerences("textButton").equals("")) {
            practiceTestBtn.setText(SharedPreferencesDB.getInstance(this).getPreFerences("textButton"));
        }
        // Shown until the rules model is known; the rule branches below and updateDate replace it
        // with the sum of the model's three type totals.
        text_num.setText("60题");
        // An app id of 0 goes through updateDate, which wires both buttons. Any other id builds
        // the model here and wires only the start button in this method.
        if (SharedPreferencesDB.getInstance(getApplicationContext()).getAppid() == 0) {
            updateDate();
        } else {
            // The first downloaded template is used when one exists. Otherwise a model is built
            // from preferences: an empty textSec becomes 90, and textTime is minutes times 60, so
            // an empty value gives 45 * 60 = 2700. A non-numeric preference makes Integer.parseInt
            // throw NumberFormatException.
            if (QuestionBankHelper.examinationRulesModelList != null && QuestionBankHelper.examinationRulesModelList.size() > 0) {
                examinationRulesModel = QuestionBankHelper.examinationRulesModelList.get(0);
            } else {
                examinationRulesModel = new ExaminationRulesModel(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(),
                        subjectType, 40, 2.0, 0, 0.0, 20, 1.0, Integer.parseInt(SharedPreferencesDB.getInstance(this).getPreFerences("textSec").equals("") ? "90" : SharedPreferencesDB.getInstance(this).getPreFerences("textSec")), Integer.parseInt(SharedPreferencesDB.getInstance(this).getPreFerences("textTime").equals("") ? "45" : SharedPreferencesDB.getInstance(this).getPreFerences("textTime")) * 60);
            }
            if (examinationRulesModel.pass_score > 0) {
                // The total is the sum of count times score for each type. For example, 40 singles
                // at 2.0 plus 20 judges at 1.0 with no multi gives 100.0, which is shown with its
                // decimal because the value is a double.
                double totalScore = examinationRulesModel.single_total * examinationRulesModel.single_score + examinationRulesModel.justify_total * examinationRulesModel.justify_score + examinationRulesModel.multi_total * examinationRulesModel.multi_score;
                sec_text.setText("满分" + totalScore + "分，" + examinationRulesModel.pass_score + "分合格");
            }
            if (examinationRulesModel.exam_time > 0) {
                // exam_time is in seconds and integer division drops any remainder, so 2700 shows
                // 45 minutes and 2759 also shows 45.
                time_text.setText(examinationRulesModel.exam_time / 60 + "分钟");
            }
            text_num.setText((examinationRulesModel.single_total + examinationRulesModel.multi_total + examinationRulesModel.justify_total) + "题");
            practiceTestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second press within 2000 ms of the last one is ignored, which keeps a
                    // double tap from drawing questions twice.
                    if (isFastClick()) {
                        return;
                    }
                    isPracticeClick=true;
                    // Both shared lists are cleared first so questions from an earlier exam cannot
                    // mix into this one.
                    Configuration.questionList.clear();
                    Configuration.questionListError.clear();
                    int single = examinationRulesModel.single_total;
                    int multi = examinationRulesModel.multi_total;
                    int justice = examinationRulesModel.justify_total;
                    // Singles and judges are always drawn; multi is skipped when its total is 0. A
                    // count of 0 would add nothing anyway, because LIMIT 0 returns no rows.
                    getQuestion(1,single);
                    if(multi>0){
                        getQuestion(2,multi);
                    }
                    getQuestion(3,justice);
                    // The exam starts only when every type drew its full count. For example, a
                    // rule of 40 + 0 + 20 with only 55 matching rows shows the message and stays
                    // on this screen.
                    if (Configuration.questionList.size()!=(single+multi+justice)){
                        Toast.makeText(getApplicationContext(),"当前所学内容暂时无法进行考试，请您持续关注！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When all three totals are 0, the size check above passes at 0, and this
                    // guard then keeps an empty exam from opening.
                    if(Configuration.questionList.size()>0){
                        // AnswerActivity gets the subject, type 1111, practiceTest 1 and the two
                        // pass-through extras. finish() takes this screen off the back stack.
                        Intent intent=new Intent(mContext, AnswerActivity.class);
                        intent.putExtra("subjectType", subjectType);
                        intent.putExtra("type", 1111);
                        intent.putExtra("practiceTest", 1);
                        intent.putExtra("isClassHour", isClassHour);
                        intent.putExtra("timeLimit", timeLimit);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    //两次点击间隔不能少于2000ms
    private static final int MIN_DELAY_TIME = 2000;
    /**
     * Static, so one timestamp is shared by every instance and every button that calls
     * isFastClick. It starts at 0, so the first press always passes.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 2000 ms passed since the previous call. The timestamp is updated
     * even on a rejected call. For example, taps at 0, 1500 and 3000 ms: the last tap is 1500 ms
     * after the second, so it is rejected too.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    /**
     * Appends up to count random questions of one type for the current subject. When a chapter list
     * exists, getConditio() narrows the pool. If the first draw is empty, it is run again with
     * difficulty<=10 added. A limit of 0 yields no rows.
     */
    private void getQuestion(int optionSelectType,int count){
        Cursor cursor=null;
        if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0){
            // RANDOM() ordering with LIMIT 0,count takes count random rows starting at offset 0.
            // The chapter condition from getConditio() is spliced into the WHERE clause as text.
            cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=" + subjectType + " and  question_type="+optionSelectType+" and  "+QuestionBankHelper.getConditio()+" " +
                    "order by  RANDOM() limit 0," + count + "", null);
        }else{
            cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                    "where subject_id=" + subjectType + " and  question_type="+optionSelectType+" order by  RANDOM() limit 0," + count + "", null);
        }
        // Only an empty first draw triggers the second query, and the second query's cursor
        // replaces the first.
        if(DbManager.getData(mContext, cursor).size()==0){
            if(QuestionBankHelper.chapterModelList!=null&&QuestionBankHelper.chapterModelList.size()>0) {
                cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=" + subjectType + " and  question_type=" + optionSelectType + " and  " + QuestionBankHelper.getConditio() + " " +
                        "and  difficulty<=10 order by RANDOM()  limit 0," + count + "", null);
            }else{
                cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                        "where subject_id=" + subjectType + " and  question_type=" + optionSelectType + " and  difficulty<=10 order by RANDOM()  limit 0," + count + "", null);
            }
        }

        Configuration.questionList.addAll(DbManager.getData(mContext,cursor));
    }
    public void upgrade(){
        // The loading dialog can be cancelled by back or an outside tap. Both response handlers
        // dismiss it.
        dialog = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
        SharedPreferencesDB sharedPreferencesDB=SharedPreferencesDB.getInstance(getApplicationContext());
        int licence_id = sharedPreferencesDB.getLicenceId();
        String version = sharedPreferencesDB.getTiKuUpdateVersion(licence_id);
        // Seconds since the epoch, cast to int; the same value goes into the signed string and the
        // request.
        int TIMESTAMP = (int) (System.currentTimeMillis() / 1000);
        sharedPreferencesDB.getProvinceId();
        int city_id = sharedPreferencesDB.getCityId();
        // The signature is the MD5 of the parameter string, with the suffix appended to that hash,
        // then hashed again. The parameter string lists city_id, licence_id, province_id, version
        // and timestamp in that order, with province fixed at 110000. Changing any value or the
        // order changes the hash.
        String secret = DateUtil.stringToMD5(DateUtil.stringToMD5("city_id="+city_id+"&licence_id=" + licence_id + "&province_id=110000&version=" + version +"&timestamp="+ TIMESTAMP) + "YOUR_API_SECRET");
        // The same values as in the signed string, including province 110000, are sent as request
        // arguments, so the two must be kept equal.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit()
                .upgrade(TIMESTAMP,secret, licence_id, version,110000,city_id))
                .subscribe(new Consumer<UpgradeModel>() {
                    @Override
                    public void accept(UpgradeModel model) throws Exception {
                        // The dialog is closed before anything else. A null model then changes
                        // nothing further.
                        dialog.dismiss();
                        if (model != null) {
                            // A non-empty template list is stored globally and its first entry
                            // drives updateDate. An empty list stores an empty list and leaves the
                            // labels as they were.
                            if (model.template_list!=null&&model.template_list.size()>0){
                                QuestionBankHelper.examinationRulesModelList=model.template_list;
                                Log.i("info","--------------->"+subjectType);
                                examinationRulesModel =model.template_list.get(0);
                                updateDate();
                            }else{
                                QuestionBankHelper.examinationRulesModelList=new ArrayList<>();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                        // On failure the model is cleared, so updateDate falls back to the enum
                        // rules or the fixed text. The network message appears only when the
                        // error's text names UnknownHostException.
                        examinationRulesModel = null;
                        updateDate();
                        QuestionBankHelper.examinationRulesModelList=new ArrayList<>();
                        if (throwable.toString().contains("java.net.UnknownHostException")) {
                            Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    @Override
    protected void updateDate() {
        // Called directly from initActions and from both upgrade callbacks. It dismisses any
        // showing dialog, fills the labels from the model, then the enum rules, then fixed text,
        // and wires both buttons.
        super.updateDate();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        if (examinationRulesModel != null) {
            Log.i("info","------------examinationRulesModel----------->"+examinationRulesModel.toString());
            if (examinationRulesModel.pass_score > 0) {
                double totalScore = examinationRulesModel.single_total * examinationRulesModel.single_score + examinationRulesModel.justify_total * examinationRulesModel.justify_score + examinationRulesModel.multi_total * examinationRulesModel.multi_score;
                sec_text.setText("满分" + totalScore + "分，" + examinationRulesModel.pass_score + "分合格");
            }
            if (examinationRulesModel.exam_time > 0) {
                time_text.setText(examinationRulesModel.exam_time / 60 + "分钟");
            }
            text_num.setText((examinationRulesModel.single_total + examinationRulesModel.multi_total + examinationRulesModel.justify_total) + "题");
        } else {
            // Looked up only when no model is set; the result feeds the labels only and is not
            // stored in examinationRulesModel.
            ExaminationRulesModel model = ExaminationRulesEnum.getLicenceIdByRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(), 1);
            Log.i("info","------------model----------->"+model);
            Log.i("info","------------model222----------->"+SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId());
            if (model != null) {
                if (model.pass_score > 0) {
                    double totalScore = model.single_total * model.single_score + model.justify_total * model.justify_score + model.multi_total * model.multi_score;
                    sec_text.setText("满分" + totalScore + "分，" + model.pass_score + "分合格");
                }
                if (model.exam_time > 0) {
                    time_text.setText(model.exam_time / 60 + "分钟");
                }
                text_num.setText((model.single_total + model.multi_total + model.justify_total) + "题");
            }else{
                Log.i("info","------------modelnull----------->");
                // Last resort when neither a model nor enum rules exist: a 100 total, 90 to pass,
                // 45 minutes and 60 questions.
                sec_text.setText("满分100,90分合格");
                time_text.setText(45+ "分钟");
                text_num.setText((60) + "题");
            }
        }

        yatiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to QuestionUtils.vipOnclick with the subject and 5, then closes this
                // screen.
                QuestionUtils.vipOnclick(getApplicationContext(), subjectType, 5);
                finish();
            }
        });
        practiceTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                isPracticeClick = true;
                Cursor cursor;
                Configuration.questionList.clear();
                Configuration.questionListError.clear();
                int licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
                // Questions are chosen in this order: the fixed id list when isFixed is set;
                // otherwise the model's own ids for licences 2 to 4, or Configuration.getQuestions
                // for other licences; and with no model, the Configuration helpers for licences 2
                // to 4 or a random draw.
                if (QuestionBankHelper.isFixed){
                   String ids = "10088,10138,9576,8948,9282,9927,9901,9909,9980,9950,10118,10027,9836,9344,10264,9655,10223,9703,9201,10254,9260,10131,10087,9935,9884,10107,9983,9790,9883,9779,9304,10377,10099,9030,9490,8930,9992,9056,9643,9294,10337,9438,8983,9955,9518";
                    // With no ORDER BY, rows come back in database order, not in the order of the
                    // id list.
                    cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                            "where question_id  in ("+ids+")", null);
                    Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
                }else if (examinationRulesModel != null) {//后台获取的考试规则
                    if (licenceId == 2 || licenceId == 3||licenceId == 4) {
                        String ids = "";
                        // Joins the ids with commas, so {5,7,9} becomes "5,7,9". An empty array
                        // leaves ids empty, and SQLite treats IN () as matching no rows.
                        for (int i = 0; i < examinationRulesModel.question_ids.length; i++) {
                            if (i == 0) {
                                ids = "" + examinationRulesModel.question_ids[i];
                            } else {
                                ids = ids + "," + examinationRulesModel.question_ids[i];
                            }
                        }
                        cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                                "where question_id  in ("+ids+")", null);
                        // Ids missing from the local database simply return no row, which can
                        // leave the list short of the rule total.
                        Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
                        // The id list did not give exactly the rule total. Count what came back
                        // per type and top up each short type with random questions of this
                        // subject that the id list did not give. Any type other than 1 or 2 is
                        // counted as a judge question.
                        if (Configuration.questionList.size()!=(examinationRulesModel.single_total+examinationRulesModel.multi_total+examinationRulesModel.justify_total)){
                            int singleNum = 0, multiNum = 0, justifyNum = 0;
                            // The subject and the id list as parameters, one "?" per id.
                            String[] args = (subjectType + "," + ids).split(",");
                            // For subject 3 and ids "5,7,9", marks is "?,?,?" and args is
                            // ["3","5","7","9"]. With empty ids, split drops the trailing empty
                            // string, so args is just ["3"] and NOT IN () matches every row.
                            String marks = ids.replaceAll("[^,]+", "?");
                            for (int j=0;j<Configuration.questionList.size();j++){
                                if (Configuration.questionList.get(j).question_type == 1) {
                                    singleNum++;
                                }else if(Configuration.questionList.get(j).question_type == 2) {
                                    multiNum++;
                                }else{
                                    justifyNum++;
                                }
                            }
                            if (singleNum<examinationRulesModel.single_total){
                                // The limit is the shortfall, for example a single total of 40
                                // with 37 found gives LIMIT 0,3. A smaller pool adds fewer rows,
                                // and the exam still starts with what was found.
                                cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                                        "where subject_id=? and question_id not in (" + marks + ") and question_type=1  order by RANDOM()  limit 0,"+(examinationRulesModel.single_total-singleNum)+"", args);
                                Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
                            }
                            if (multiNum<examinationRulesModel.multi_total){
                                cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                                        "where subject_id=? and question_id not in (" + marks + ") and question_type=2   order by RANDOM()  limit 0,"+(examinationRulesModel.multi_total-multiNum)+"", args);
                                Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
                            }
                            if(justifyNum<examinationRulesModel.justify_total){
                                cursor = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question " +
                                        "where subject_id=? and question_id not in (" + marks + ") and question_type=3   order by RANDOM()  limit 0,"+(examinationRulesModel.justify_total-justifyNum)+"", args);
                                Configuration.questionList.addAll(DbManager.getData(mContext, cursor));
                            }
                        }
                    } else {
                        // Replaces the list object itself instead of filling the cleared one, so
                        // whatever getQuestions returns becomes the shared list.
                        Configuration.questionList = Configuration.getQuestions(getApplicationContext(), subjectType, examinationRulesModel, false);
                    }
                }else {
                    if (licenceId == 2) {
                        Configuration.questionList = Configuration.car(getApplicationContext(), subjectType, false);
                    } else if (licenceId == 3||licenceId == 4) {
                        Configuration.questionList = Configuration.BusAndTruck(getApplicationContext(), subjectType, false);
                    }else{
                        // Other licences with no model get 40 random singles and 20 random judges,
                        // with no multi.
                        getQuestion(1,40);
                        getQuestion(3,20);
                    }
                }

                // Runs after the list is filled and only when a model is set. exam_time is in
                // seconds, so 59 is rejected here, while 60 is accepted and shows as 1 minute.
                if (examinationRulesModel != null && examinationRulesModel.exam_time < 60) {//考试时间参数无效时提示
                    Toast.makeText(getApplicationContext(), "考试时间参数有误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty list opens nothing and shows no message, so the user stays on this
                // screen.
                if(Configuration.questionList.size()>0){
                    Intent intent=new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("type", 1111);
                    intent.putExtra("practiceTest", 1);
                    intent.putExtra("isClassHour", isClassHour);
                    intent.putExtra("timeLimit", timeLimit);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

}
