/*
 * Lets the user narrow practice questions for a subject by kind (single, multiple, judge) and by
 * medium (word, image, animation), and shows how many stored questions match each choice. It then
 * opens ExamMainActivity with the selection. Counts come from the local SQLite questions table
 * through xUtils selectors built by getSelect. The two radio groups write question_type1 and
 * question_type2 through onCheckedChanged, and the check button passes both values on with typeId
 * 3.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;

import com.lidroid.xutils.db.sqlite.Selector;

public class ExamCheckActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton multi_q_btn,animation_q_btn;
    private Button exam_check_btn,exam_clear_btn;
    private RadioGroup exam_check_rg1,exam_check_rg2;
    private ImageView exam_check_back;

    /**
     * Only question_type2 starts at -1; question_type1 starts at 0. These values mean nothing is
     * chosen in each group, and both the check button and the clear button rely on exactly these
     * values.
     */
    private int subjectId,question_type1,question_type2 = -1;
    private int province,city;
    private SQLiteDatabase db;
    private ViewGroup bannerContainer;
    private Context context = this;
    private LinearLayout linear_video,linear_more;
    private TextView text_single_num,text_more_num,text_judge_num,text_word_num,text_image_num,text_gif_num;



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exam_check_btn:
                // Choosing only a medium is allowed: question_type1 may stay 0 while
                // question_type2 is set, and both are passed on.
                if(question_type1 == 0 && question_type2 == -1){
                    showToast(this,"请选择内容");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                bundle.putInt("typeId",3);
                bundle.putInt("subjectId",subjectId);
                bundle.putInt("examTypeOne",question_type1);
                bundle.putInt("examTypeTwo",question_type2);
                UIManager.turnToAct(context, ExamMainActivity.class,bundle);
                break;
            case R.id.exam_clear_btn:
                // clearCheck reports a checked id of -1 to the listener, which matches no case, so
                // the two fields are reset explicitly here.
                exam_check_rg1.clearCheck();
                exam_check_rg2.clearCheck();
                question_type1=0;
                question_type2=-1;
                break;
            case  R.id.title_img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.exam_check_layout);
        setStatusBarBg(R.color.exam_blue);
        province = UserBean.getUserBean(context).province_id;
        city = UserBean.getUserBean(context).city_id;
        // A writable handle is taken from SqlDbUtil and used only for the count queries below.
        db = SqlDbUtil.getInstence(context).getWritableDB();
        // Extras are read without a null check, so the caller must pass subjectId.
        Bundle bundle = getIntent().getExtras();
        subjectId = bundle.getInt("subjectId");

        multi_q_btn = (RadioButton)findViewById(R.id.multi_q_btn);
        animation_q_btn = (RadioButton)findViewById(R.id.animation_q_btn);
        exam_check_btn = (Button)findViewById(R.id.exam_check_btn);
        exam_clear_btn = (Button)findViewById(R.id.exam_clear_btn);
        exam_check_rg1 = (RadioGroup) findViewById(R.id.exam_check_rg1);
        exam_check_rg2 = (RadioGroup) findViewById(R.id.exam_check_rg2);
        exam_check_back = (ImageView)findViewById(R.id.title_img_back);
        linear_video = (LinearLayout) findViewById(R.id.linear_video);
        linear_more = (LinearLayout) findViewById(R.id.linear_more);
        text_single_num = (TextView) findViewById(R.id.text_single_num);
        text_more_num = (TextView) findViewById(R.id.text_more_num);
        text_judge_num = (TextView) findViewById(R.id.text_judge_num);
        text_word_num = (TextView) findViewById(R.id.text_word_num);
        text_image_num = (TextView) findViewById(R.id.text_image_num);
        text_gif_num = (TextView) findViewById(R.id.text_gif_num);

        TextView title = (TextView)findViewById(R.id.title_bar_name);
        title.setText(getResources().getString(R.string.question_choice));

        // Subject 1 hides the multiple-choice and animation options and their count rows; any
        // other subject shows them.
        if (subjectId == 1){
            multi_q_btn.setVisibility(View.GONE);
            animation_q_btn.setVisibility(View.GONE);
            linear_more.setVisibility(View.GONE);
            linear_video.setVisibility(View.GONE);
        }else {
            linear_more.setVisibility(View.VISIBLE);
            linear_video.setVisibility(View.VISIBLE);
            multi_q_btn.setVisibility(View.VISIBLE);
            animation_q_btn.setVisibility(View.VISIBLE);
        }

        int singleNum,moreNum,judgeNum,wordNum,imageNum,gifNum;

        // Each count first uses the user's province and city. When that finds no rows, it counts
        // the rows stored with province 0 and city 0 instead. For example, a city with no local
        // single-choice questions shows the count of the province-0 set.
        singleNum = SqlDbUtil.selectCount(db,getSelect("question_type",1,subjectId,province,city));
        if (singleNum==0){
            singleNum = SqlDbUtil.selectCount(db,getSelect("question_type",1,subjectId,0,0));
        }
        moreNum = SqlDbUtil.selectCount(db,getSelect("question_type",2,subjectId,province,city));
        if (moreNum == 0){
            moreNum = SqlDbUtil.selectCount(db,getSelect("question_type",2,subjectId,0,0));

        }
        judgeNum = SqlDbUtil.selectCount(db,getSelect("question_type",3,subjectId,province,city));
        if (judgeNum == 0){
            judgeNum = SqlDbUtil.selectCount(db,getSelect("question_type",3,subjectId,0,0));
        }
        // Medium counts filter on image_type 0, 1 and 2, the same values onCheckedChanged assigns
        // to question_type2 for word, image and animation.
        wordNum = SqlDbUtil.selectCount(db,getSelect("image_type",0,subjectId,province,city));
        if (wordNum == 0){
            wordNum = SqlDbUtil.selectCount(db,getSelect("image_type",0,subjectId,0,0));
        }
        imageNum = SqlDbUtil.selectCount(db,getSelect("image_type",1,subjectId,province,city));
        if (imageNum == 0){
            imageNum = SqlDbUtil.selectCount(db,getSelect("image_type",1,subjectId,0,0));
        }
        gifNum = SqlDbUtil.selectCount(db,getSelect("image_type",2,subjectId,province,city));
        if (gifNum == 0){
            gifNum = SqlDbUtil.selectCount(db,getSelect("image_type",2,subjectId,0,0));
        }
        text_single_num.setText(singleNum+"题");
        text_more_num.setText(moreNum+"题");
        text_judge_num.setText(judgeNum+"题");
        text_word_num.setText(wordNum+"题");
        text_image_num.setText(imageNum+"题");
        text_gif_num.setText(gifNum+"题");
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);

    }

    /**
     * Matches QuestionBean rows where the given column equals value and the subject, province and
     * city all match; subject_id is compared as a string.
     */
    private Selector getSelect(String name,int value,int subjectId,int province,int city){
        return Selector.from(QuestionBean.class).where(name,"=",value).and("subject_id","=",subjectId+"")
                .and("province_id","=",province).and("city_id","=",city);
    }



    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {
        exam_check_rg1.setOnCheckedChangeListener(this);
        exam_check_rg2.setOnCheckedChangeListener(this);
        exam_check_btn.setOnClickListener(this);
        exam_clear_btn.setOnClickListener(this);
        exam_check_back.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A single listener serves both groups because the button ids differ. Single, multi and
        // judge set question_type1 to 1, 2 and 3, the same question_type values counted in
        // initViews.
        switch (checkedId){
            case  R.id.single_q_btn:
                question_type1 = 1;
                break;
            case R.id.image_q_btn:
                question_type2 = 1;
                break;      //图片
            case R.id.word_q_btn:
                question_type2 = 0;
                break;      //文字
            case R.id.multi_q_btn:
                question_type1=2;
                break;
            case R.id.judge_q_btn:
                question_type1= 3;
                break;
            case R.id.animation_q_btn:
                question_type2= 2;
                break;
        }
    }
}
