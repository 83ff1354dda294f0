/*
 * Shows a pre-exam screen with the user's name, the licence type, the subject and the paper's
 * question count, time, full score and pass mark, then opens ExamMainActivity with the paper. When
 * examType is 2 the paper arrives in the intent extras; otherwise loadData requests it from the
 * server by subject and the user's province and city. Either way, showMessage fills in the summary
 * and only then wires the start button. The bean field holds the paper that the button later hands
 * on.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.ui.CircleImage;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.Map;

public class ExamBeforeActivity extends BaseActivity implements View.OnClickListener{

    private ImageView exam_before_back;

    private TextView exam_before_cartype,exam_before_subject,exam_rightstandard;

    private TextView exam_before_standard;

    private Button exam_before_btn;

    private int subjectId;   //练习试题的科目
    private int examType;   //考试类型

    private UserBean userBean;

    private boolean isLogin;

    private Context context = this;
    private TextView exam_before_name,exam_type_tv;
    private CircleImage exam_before_person_img;
    private int type_id;

    private TextView text_exam_hint;
    private ExamPaperBean bean;
    private ExamPaperBean paperBean = new ExamPaperBean();
    private String question_list;

    private void initView() {

        TextView titleView = (TextView)findViewById(R.id.title_bar_name);
        exam_before_cartype = (TextView)findViewById(R.id.exam_before_cartype);
        exam_before_subject = (TextView)findViewById(R.id.exam_before_subject);
        exam_before_standard = (TextView)findViewById(R.id.exam_before_standard);
        exam_rightstandard = (TextView)findViewById(R.id.exam_before_rigt_standard);

        exam_before_back = (ImageView)findViewById(R.id.title_img_back);
        exam_before_btn = (Button)findViewById(R.id.exam_before_btn);

        exam_before_name = (TextView)findViewById(R.id.exam_before_name);
        exam_type_tv = (TextView)findViewById(R.id.exam_type_tv);

        text_exam_hint = (TextView)findViewById(R.id.text_exam_hint);

        exam_before_person_img = (CircleImage) findViewById(R.id.exam_before_person_img);

        titleView.setText(getResources().getString(R.string.exam_note));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_img_back:
                finish();
                break;
            case R.id.exam_before_btn:
                // Without a paper there is nothing to pass on, so the user is told to leave and
                // retry instead of opening the exam.
                if (bean!=null){
                    intentActivity(bean);
                }else {
                    showToast(this,"获取试卷失败请退出重试");
                }

                break;
        }
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.exam_before_layout);
        setStatusBarBg(R.color.exam_blue);

        // getExtras is read without a null check, so this screen must be started with a bundle
        // holding subjectId and examType.
        Bundle bundle = getIntent().getExtras();
        subjectId = bundle.getInt("subjectId");
        examType = bundle.getInt("examType");
        // Only for examType 2 does the caller pass the paper itself; for other types bean stays
        // null until getExamBord's response arrives.
        if (examType==2){
            bean = (ExamPaperBean) bundle.getSerializable("bean");
        }
        initView();

        //判断是否登录
        userBean = UserBean.getUserBean(context);

        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin,false);

        type_id = UserBean.getLicenceId(context);

        // The display name is chosen in order: the real name (only for licence type 7), then the
        // nickname, then a masked login name. A user who is not logged in gets a fixed guest
        // label.
        if(isLogin){
            String realName = UserBean.getUserBean(context).real_name;
            if(!MyTextUtils.isEmpty(realName)&&type_id==7){
                exam_before_name.setText(realName);
            }else {
                String name = UserBean.getUserBean(context).nickname;
                if(MyTextUtils.isEmpty(name)){
                    String loginName = PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName,"");
                    // Keeps the first 3 characters plus everything from index 9, with **** in
                    // between. For example, "abcdefghijk" becomes "abc****jk", and a login name
                    // shorter than 9 characters keeps only what it has of the first 3.
                    String ph = loginName.substring(0,Math.min(3,loginName.length()))+"****"+loginName.substring(Math.min(9,loginName.length()));
                    exam_before_name.setText(ph);
                }else {
                    exam_before_name.setText(name);
                }
            }

        }else {
            exam_before_name.setText("游客");
        }

        String title = CourseTypeManager.getNameFromSubId(subjectId);
        exam_before_subject.setText(title);

        // type_id picks the licence label. Only types 2 and 7 also set the exam-type label, and
        // only type 2 switches the hint text by examType. Type 7 and any unlisted type show the
        // subject name as the licence label.
        if(type_id ==2){
            exam_before_cartype.setText("C1/C2/C3");
            if(examType ==2){
                exam_type_tv.setText("自我测评");
                text_exam_hint.setText(R.string.textSelf);
            }else {
                exam_type_tv.setText("模拟考试");
                text_exam_hint.setText(R.string.textMoni);
            }
        }else if(type_id ==3){
            exam_before_cartype.setText("A2/B2");
        }else if( type_id ==4){
            exam_before_cartype.setText("A1/A3/B1");
        }else if(type_id==7){
            exam_type_tv.setText("在线考试");
            exam_before_cartype.setText(CourseTypeManager.getNameFromSubId(subjectId));
        }else exam_before_cartype.setText(CourseTypeManager.getNameFromSubId(subjectId));
    }

    @Override
    protected void setListener() {
        // Only the back button is wired here; the start button gets its listener in showMessage,
        // once a paper is shown.
        exam_before_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        if (isLogin){
            String imageurl = PreferenceUtils.getPrefString(context,"avatar","");
            if(!TextUtils.isEmpty(imageurl)){
                // The random v parameter makes each request URL differ, so Glide fetches the
                // avatar afresh instead of reusing a cached image.
                Glide.with(context).load("http://avatars.example/"+imageurl+"?v="+(Math.random()*100+1)).into(exam_before_person_img);
            }
        }
        if (examType ==2){
            showMessage(bean);
        }else {
            getExamBord(subjectId);
        }

    }


    /**
     * 获取试卷
     * @param subjectId
     */
    private void getExamBord(int subjectId) {
        // userBean must already be set by initViews, since its province and city go into the
        // request.
        Map<String,String> map = GetMapParams.getMap();
        map.put("subject_id", subjectId+"");
        map.put("province_id",userBean.province_id+"");
        map.put("city_id",userBean.city_id+"");
        MyHttpUtil.post("v1/exam/getPaper", map,new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The response body is parsed straight into the paper, and bean is replaced before
                // showMessage so the start button hands on this paper.
                bean = new Gson().fromJson(result,ExamPaperBean.class);
                showMessage(bean);
            }
        });
    }

    /**
     * 显示考试信息
     * @param bean
     */
    private void showMessage(ExamPaperBean bean) {
        // count sums the three question kinds, and exam_time is divided by 60 for minutes, so 2700
        // gives 45 minutes.
        int count = bean.single_total+bean.multi_total+bean.justify_total;
        int minute = bean.exam_time/60;
        double standard = bean.pass_score;
        // Full score is each kind's count times its per-question score, truncated to int. For
        // example, 40 single at 1, 10 multi at 2 and 50 judge at 1 give 110. The result is also
        // stored on the bean as grade, which travels with it to the exam screen.
        int total = (int) ((bean.single_score)*(bean.single_total)+(bean.justify_total)*(bean.justify_score)+
                (bean.multi_total)*(bean.multi_score));
        bean.grade = total;
        exam_before_standard.setText(String.format("%s题，%s分钟",count,minute));
        // A pass score whose text ends in 0, such as 90.0, is shown as the whole number 90, while
        // 90.5 keeps its decimal.
        if ((standard+"").endsWith("0")){
            exam_rightstandard.setText(String.format("满分%s分，%s分及格",total,(int)standard));
        }else {
            exam_rightstandard.setText(String.format("满分%s分，%s分及格",total,standard));
        }
        exam_before_btn.setBackgroundResource(R.drawable.btn_user_login);
        exam_before_btn.setOnClickListener(this);
    }

    /**
     * 跳转页面
     * @param paperBean
     */
    private void intentActivity(ExamPaperBean paperBean) {
        Bundle bundle = new Bundle();
        // typeId is always 7 and selfExam carries examType, whatever licence type the user has.
        // finish removes this screen, so going back skips it.
        bundle.putInt("type",0);
        bundle.putInt("subjectId",subjectId);
        bundle.putInt("typeId",7);
        bundle.putInt("selfExam",examType);
        bundle.putSerializable("bean",paperBean);
        UIManager.turnToAct(context, ExamMainActivity.class,bundle);
        finish();
    }
}
