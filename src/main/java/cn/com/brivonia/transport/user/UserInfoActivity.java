/*
 * Shows the stored user's phone, name, ID card, study number and licence type, all read once from
 * UserBean.getUserBean while the views are built. CourseTypeManager turns the licence id into its
 * display text. Nothing is fetched from the network. The back arrow is the only view with a
 * listener, and any click on it closes the screen.
 */
package cn.com.brivonia.transport.user;

import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.user.bean.UserBean;

/**
 * 个人信息：姓名、身份证号、手机号、学号、报考类型。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_info);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("个人信息");
        // Read only at build time, so changes to the stored user after this point appear only when
        // the screen is opened again.
        UserBean userBean = UserBean.getUserBean(this);
        ((TextView) findViewById(R.id.text_phone)).setText(userBean.phone);
        ((TextView) findViewById(R.id.text_real_name)).setText(userBean.real_name);
        ((TextView) findViewById(R.id.text_idcard)).setText(userBean.idcard);
        ((TextView) findViewById(R.id.text_study_no)).setText(userBean.study_no);
        ((TextView) findViewById(R.id.text_car_type)).setText(CourseTypeManager.getCarString(userBean.licence_id));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }
}
