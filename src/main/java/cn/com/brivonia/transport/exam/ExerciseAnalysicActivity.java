/*
 * Shows the outcome of a finished exam paper. It reads the paper summary and its question list
 * from the launching Intent, then fills in the user header, score, pass/fail image, start time,
 * time used and exam label. It also routes button taps to other screens. initViews reads the login
 * state and licence id into fields before calling showdata, which depends on them and on every
 * view lookup already being done. onClick reuses the same bean and arrayList to build Intents for
 * ExamMainActivity, and loadData may show a dialog for full-mark results when several user and
 * area conditions hold.
 */
package cn.com.brivonia.transport.exam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.ui.CircleImage;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.AreaManagerUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ExerciseAnalysicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_image_back;
    private TextView start_lagin;
    private RelativeLayout layout_user_name;
    private Context mContext = this;
    /**
     * Login flag read once in initViews from preferences; it decides whether showdata fills the
     * user header or shows the login prompt, and it is one of the conditions for the dialog in
     * loadData.
     */
    private boolean isLogin;
    private CircleImage user_icon;
    private TextView user_name;
    private ImageView image_exam_pass;
    private TextView text_exam_score, text_sub_time, text_user_time, text_exam_type;
    private LinearLayout see_wrong, see_paper, redo;
    /**
     * Paper summary from the Intent extra "bean"; it must be present, since showdata, onClick and
     * loadData dereference it without null checks.
     */
    private ExamPaperBean bean;
    /**
     * Question list from the extra "exam", forwarded unchanged to ExamMainActivity for the
     * wrong-answer and full-paper views.
     */
    private ArrayList<QuestionBean> arrayList;
    private Button btn_share;
    /**
     * Licence id cached in initViews; the value 7 switches the exam label and is one of the
     * conditions for the dialog in loadData.
     */
    private int licnece_id;

    @Override
    public void onClick(View v) {
        // A fresh Intent and Bundle are made on every tap; only the branches that navigate fill
        // them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            // Both the login text and the header row lead to LoginActivity, and finish() removes
            // this result from the back stack, so backing out of login does not return here.
            case R.id.start_login:
            case R.id.layout_user_name:
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_share_score:
                showToast(this, "敬请期待");
                break;
            case R.id.linear_see_wrong:
                // With no wrong answers there is nothing to review, so a toast is shown instead of
                // opening ExamMainActivity with an empty wrong list.
                if (bean.err_count==0){
                    showToast(this,"您未做错任何题目");
                }else{

                    intent.setClass(mContext, ExamMainActivity.class);
                    bundle.putInt("wrongCount", bean.err_count);
                    bundle.putSerializable("exam", arrayList);
                    // typeId 11 and type 1 are passed as-is for ExamMainActivity to interpret,
                    // alongside wrongCount and the full question list.
                    bundle.putInt("typeId", 11);
                    bundle.putInt("subjectId", bean.subject_id);
                    bundle.putInt("type",1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.linear_see_paper:
                intent.setClass(mContext, ExamMainActivity.class);
                bundle.putInt("rightCount", bean.right_count);
                bundle.putInt("wrongCount", bean.err_count);
                bundle.putSerializable("exam", arrayList);
                // Same extras as the wrong-answer view plus rightCount, with typeId 12 instead of
                // 11.
                bundle.putInt("typeId", 12);
                bundle.putInt("subjectId", bean.subject_id);
                bundle.putInt("type",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Redo passes the paper bean itself, and its type as selfExam, rather than the
            // question list, with type 0 and typeId 7, then closes this result screen.
            case R.id.linear_redo:
                intent.setClass(mContext, ExamMainActivity.class);
                bundle.putInt("typeId", 7);
                bundle.putInt("type", 0);
                bundle.putInt("selfExam",bean.type);
                bundle.putInt("subjectId",bean.subject_id);
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Formats a second count as mm:ss with zero padding; minutes are not capped at 59, e.g. 65
     * gives m=1, n=5 and "01:05", while 3725 gives m=62, n=5 and "62:05".
     */
    private String convertTime(int secondTime) {
        int m = secondTime / 60;
        int n = secondTime % 60;
        if (m == 0) {
            if (n == 0) {
                return "00:00";
            } else {
                if (n < 10) {
                    return "00:0" + n;
                }
                return "00:" + n;
            }
        } else if (m < 10) {
            if (n == 0) {
                return "0" + m + ":00";
            } else {
                if (n < 10) {
                    return "0" + m + ":0" + n;
                }
                return "0" + m + ":" + n;
            }
        } else {
            if (n == 0) {
                return m + ":00";
            } else {
                if (n < 10) {
                    return m + ":0" + n;
                }
                return m + ":" + n;
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.exam_result_layout);
        setStatusBarBg(R.color.exam_blue);
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        licnece_id= UserBean.getLicenceId(mContext);
        Bundle bundle = getIntent().getExtras();
        // The extras must be an ArrayList and an ExamPaperBean; a wrong type fails at the cast,
        // and an Intent without extras fails at getSerializable.
        arrayList = (ArrayList<QuestionBean>) bundle.getSerializable("exam");
        bean = (ExamPaperBean) bundle.getSerializable("bean");

        title_image_back = (ImageView) findViewById(R.id.title_img_back);
        user_icon = (CircleImage) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        image_exam_pass = (ImageView) findViewById(R.id.image_exam_pass);
        text_exam_score = (TextView) findViewById(R.id.text_exam_score);
        text_sub_time = (TextView) findViewById(R.id.text_sub_time);
        text_user_time = (TextView) findViewById(R.id.text_use_time);
        see_wrong = (LinearLayout) findViewById(R.id.linear_see_wrong);
        see_paper = (LinearLayout) findViewById(R.id.linear_see_paper);
        redo = (LinearLayout) findViewById(R.id.linear_redo);
        text_exam_type = (TextView) findViewById(R.id.text_exam_type);
        layout_user_name = (RelativeLayout) findViewById(R.id.layout_user_name);
        start_lagin = (TextView) findViewById(R.id.start_login);
        btn_share = (Button) findViewById(R.id.btn_share_score);
        TextView title_bar_name= (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText(R.string.exam_result);
        // Called last, after every findViewById, because showdata writes into these views.
        showdata();
    }

    private void showdata() {
        if (isLogin) {
            UserBean userBean = UserBean.getUserBean(mContext);
            String name = userBean.nickname;
            // Without a nickname the phone number is shown instead, masked when it has at least 11
            // characters.
            if (MyTextUtils.isEmpty(name)) {
                String nameS = userBean.phone;
                if (nameS.length() >= 11) {
                    // The prefix expression reduces to substring(0, 3); the result keeps the first
                    // three characters, four asterisks, then everything from index 9, so
                    // "12345678901" becomes "123****01".
                    nameS = nameS.substring(0, nameS.length() - nameS.substring(3).length())
                            + "****" + nameS.substring(9);
                    user_name.setText(nameS+"");
                }
                else{
                    user_name.setText(nameS);
                }
            } else {
                user_name.setText(name);
            }
            String avatar = userBean.avatar;
            if (!TextUtils.isEmpty(avatar)) {
                // random query parameter bypasses cached avatars
                String headUrl = "http://avatars.example/" + avatar + "?v=" + (Math.random() * 100 + 1);
                Glide.with(mContext)
                        .load(headUrl)
                        .into(user_icon);
            }
        }
        else{
            // INVISIBLE keeps the name's space in the layout while the clickable login prompt row
            // is shown.
            user_name.setVisibility(View.INVISIBLE);
            layout_user_name.setVisibility(View.VISIBLE);
        }

        // Drops a trailing zero fraction: a score that prints as "90.0" is shown as 90, while
        // "92.5" is shown unchanged.
        if ((bean.score+"").endsWith("0")){
            text_exam_score.setText("" + (int)bean.score);
        }
        else{
            text_exam_score.setText(""+bean.score);
        }


        // Only is_passed == 1 counts as passed; any other value shows the failure image.
        if (bean.is_passed == 1) {
            image_exam_pass.setBackgroundResource(R.drawable.result_pic_pass);
        } else {
            image_exam_pass.setBackgroundResource(R.drawable.result_pic_failure);
        }

        SimpleDateFormat sdf
                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // start_time is in seconds; multiplying by the long literal 1000L converts it to
        // milliseconds in long arithmetic, so large values do not overflow int.
        String date = sdf.format(bean.start_time * 1000L);
        text_sub_time.setText(date);
        // pay_time is passed as seconds, so 754 is shown as "12:34".
        text_user_time.setText(convertTime(bean.pay_time));
        // Licence 7 always gets the online-exam label, whatever bean.type holds; otherwise type 1
        // is labelled a mock exam and any other type a self-assessment.
        if (licnece_id==7){
            text_exam_type.setText("在线考试");
        }
        else{
            if (bean.type==1){
                text_exam_type.setText("模拟考试");
            }
            else{
                text_exam_type.setText("自我测评");
            }
        }

    }

    @Override
    protected void setListener() {
        title_image_back.setOnClickListener(this);
        layout_user_name.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        start_lagin.setOnClickListener(this);
        see_wrong.setOnClickListener(this);
        see_paper.setOnClickListener(this);
        redo.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // The dialog needs all of these: logged in, licence 7, the user's is_pay equal to 2, the
        // area check passing for the user's city, and score - 100 > -0.1, i.e. above 99.9, so a
        // score of 100 passes even with small floating error.
        if (isLogin && licnece_id==7 && UserBean.getUserBean(mContext).is_pay == 2&& AreaManagerUtil.
                isShowGzDialog(UserBean.getUserBean(mContext).city_id)&&bean.score-100>-0.1){
            showGzDialog();
        }

    }
    private void showGzDialog(){
        // The Dialog is final so the close button's anonymous listener can capture and dismiss it.
        final Dialog dialog = new Dialog(this, R.style.transcutestyle);
        View view = LayoutInflater.from(this).inflate(R.layout.gz_jcoach_dialog_layout_2, null);
        ImageView imageView=(ImageView) view.findViewById(R.id.vote_close_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
