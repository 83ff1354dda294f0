package cn.com.brivonia.transport.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.MyTextUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息：姓名、身份证号、手机号、学号、报考类型。点手机号一栏去绑定（没有手机号时）或更换手机号。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_phone;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_info);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("个人信息");
        UserBean userBean = UserBean.getUserBean(this);
        text_phone = findViewById(R.id.text_phone);
        text_phone.setText(userBean.phone);
        ((TextView) findViewById(R.id.text_real_name)).setText(userBean.real_name);
        ((TextView) findViewById(R.id.text_idcard)).setText(userBean.idcard);
        ((TextView) findViewById(R.id.text_study_no)).setText(userBean.study_no);
        ((TextView) findViewById(R.id.text_car_type)).setText(CourseTypeManager.getCarString(userBean.licence_id));
    }

    /**
     * 手机号换成功后（HasSendMegActivity 发出），显示并存下新手机号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if ("user.changePhone".equals(event.action)) {
            UserBean userBean = UserBean.getUserBean(this);
            userBean.phone = event.result;
            UserBean.updateUserBean(this, userBean);
            text_phone.setText(event.result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_phone) {
            Bundle bundle = new Bundle();
            bundle.putInt("openType", MyTextUtils.isEmpty(UserBean.getUserBean(this).phone) ? 2 : 3);
            UIManager.turnToAct(this, ForgetPWDActivity.class, bundle);
        } else {
            finish();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_phone).setOnClickListener(this);
        findViewById(R.id.title_img_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }
}
