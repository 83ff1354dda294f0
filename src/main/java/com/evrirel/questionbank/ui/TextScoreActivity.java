/*
 * Shows the result of a test for one subject: the score, with 分 in a smaller size, a semicircle
 * progress bar, and a pass or fail label checked against a pass mark. The pass mark comes from the
 * exam rules or from stored preferences. Three tap targets lead on: a VIP or payment page, a new
 * practice test, or a redo of only the wrong answers. The wrong answers travel through the static
 * Configuration.questionListError, which this screen swaps out, resets and clears on destroy.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.view.SemicircleProgressBar;
import com.evrirel.questionbank.view.wave.MultiWaveHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TextScoreActivity extends BaseActivity {
    LinearLayout textEr_lv;
    // 考试得分概述
    TextView tv_scoreres;
    //考试得分描述
    TextView tv_described;
    //科目类型
    private int subjectType;
    //进度
    private double progress = 78;
    SemicircleProgressBar percentView;
    //进度数字
    TextView tv_progress;

    private int shuaXing;

    MultiWaveHeader waveHeader;
    LinearLayout bg_ll;

    LinearLayout textAg_ll;

    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 1);
        progress = getIntent().getDoubleExtra("score", 0);
        // Read under the key "shuaxingl" with default 400; only the value 1111 changes what the
        // retry tap does.
        shuaXing = getIntent().getIntExtra("shuaxingl",400);
    }

    @Override
    protected void initViews() {
        initWindows();
        setContentView(R.layout.activity_score_text);

        tv_progress = findViewById(R.id.tv_progress);
        percentView = findViewById(R.id.progressbar);

        tv_described = findViewById(R.id.tv_described);
        tv_scoreres=findViewById(R.id.tv_scoreres);
        waveHeader = (MultiWaveHeader) findViewById(R.id.waveHeader);
        bg_ll=findViewById(R.id.bg_ll);

        textEr_lv = (LinearLayout) findViewById(R.id.textEr_lv);
        textAg_ll = (LinearLayout) findViewById(R.id.textAg_ll);
        initDefaultViews();
        int licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
        // The description box is shown only when learning has begun and the licence id is 2, 3 or
        // 4; every other case hides it.
        if(QuestionBankHelper.isBeginToLearn && (licenceId==2||licenceId == 3||licenceId == 4)){
            findViewById(R.id.tv_described_box).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_described_box).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initActions() {
        // The score is rounded to a whole number with thousands separators, e.g. 92.0 gives "92分",
        // and the last character, 分, is set to 15dp.
        String str_progress = formatToSepara(progress + "") + "分";
        Spannable spannableStr_progress = new SpannableString(str_progress);
        spannableStr_progress.setSpan(new AbsoluteSizeSpan(15, true), str_progress.length() - 1, str_progress.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_progress.setText(spannableStr_progress);

        percentView.setProgress(progress);

        // The pass mark starts at 90, is replaced by the subject's exam rules when there are any,
        // and is replaced again by the stored "textSec" value when "vipbox" is "2" and "textSec"
        // is not empty.
        double  pass_score =90.0;
        if(QuestionBankHelper.getExaminationRules(getApplicationContext(), subjectType)!=null){
            pass_score = QuestionBankHelper.getExaminationRules(getApplicationContext(), subjectType).pass_score;
        }
        if(SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2")&&!SharedPreferencesDB.getInstance(this).getPreFerences("textSec").equals("")){
            pass_score = Double.parseDouble( SharedPreferencesDB.getInstance(this).getPreFerences("textSec"));
        }


        // Under the same "vipbox" setting, a non-empty "isHint" hides the redo-wrong-answers box.
        if(SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2")&&!SharedPreferencesDB.getInstance(this).getPreFerences("isHint").equals("")){
            textAg_ll.setVisibility(View.GONE);
        }

        // A score equal to the pass mark passes, e.g. 90 against 90. Only a pass changes the wave
        // colours and the card background.
        if(progress<pass_score){
            tv_scoreres.setText("不合格");
        }else{
            tv_scoreres.setText("合格");
            waveHeader.setStartColor(getResources().getColor(R.color.startColor));
            waveHeader.setCloseColor(getResources().getColor(R.color.endColor));
            bg_ll.setBackground(getResources().getDrawable(R.drawable.gradientcard_color));

        }

        // The text is not a number, so formatToSepara's parse fails and returns it unchanged. The
        // last four characters, 立即提分, are then coloured blue and set to 16dp.
        String str_des = formatToSepara("不可以参加真实考试 ") + "  立即提分";
        Spannable spannableStr_des = new SpannableString(str_des);
        spannableStr_des.setSpan(new ForegroundColorSpan(Color.BLUE), str_des.length() - 4, str_des.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr_des.setSpan(new AbsoluteSizeSpan(16, true), str_des.length() - 4, str_des.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_described.setText(spannableStr_des);
        tv_described.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without VIP are sent to the payment page; VIP users go to the VIP page.
                if(!SharedPreferencesDB.getInstance(mContext).isOpenVip()){
                    Intent intent = new Intent(mContext, PayInfoVipActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, VipActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                }
            }
        });

        textEr_lv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With 1111 this screen only closes. Otherwise the stored wrong answers are
                // dropped and a fresh practice test starts.
                if (shuaXing == 1111){
                    finish();
                }else {
                    Configuration.questionListError = new ArrayList<>();
                    Intent intent = new Intent(mContext, PracticeTestActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                    finish();
                }
            }
        });
        textAg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wrong answers become the question list for a redo in AnswerActivity with
                // type 99. questionListError then gets a new empty list, so answers missed during
                // the redo collect separately, and the clear in onDestroy cannot empty the list
                // just handed over.
                Configuration.questionList=Configuration.questionListError;
                Configuration.questionListError = new ArrayList<>();
                // With no wrong answers nothing is launched and this screen stays open, showing a
                // toast instead.
                if (Configuration.questionList != null && Configuration.questionList.size() > 0) {
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("type", 99);
                    intent.putExtra("shuaxing", 1111);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "本次考试没有错题！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears whichever list Configuration.questionListError holds at that moment, which
        // after a redo or a new test is the fresh empty one.
        Configuration.questionListError.clear();
    }


    /**
     * Parses the text as a double and formats it with "#,###", which drops decimals and groups
     * thousands, e.g. "1234.0" gives "1,234". Text that does not parse is returned unchanged after
     * its stack trace is printed.
     */
    public String formatToSepara(String str) {
        try{
            double d= Double.parseDouble(str);
            DecimalFormat df=new DecimalFormat("#,###");
            return df.format(d);
        }catch(Exception ex){
            ex.printStackTrace();
            return str;
        }
    }
}
