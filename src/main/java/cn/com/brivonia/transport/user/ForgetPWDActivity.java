/*
 * Collects a phone number for the forgot-password, bind-phone and change-phone flows and forwards
 * it to HasSendMegActivity. The openType from the launching intent picks the hint and the title.
 * onClick checks the number before passing it on together with an openType. The close button posts
 * MessageEvent(1) on EventBus; this screen answers that event by finishing, and so does
 * FirstLoginActivity.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.util.CheckUserInfoUtil;
import cn.com.brivonia.transport.util.MyTextWatch;
import cn.com.brivonia.transport.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述: 登陆-忘记密码
 */
public class ForgetPWDActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private Context context;
    private EditText phone;
    private Button btn_find_pwd;
    private int openType;
    private TextView text_red_hint;
    private ImageView title_img_close;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_pwd);
        context = this;
        setStatusBarBg(R.color.white);
        //openType 0:忘记密码  2：绑定手机 3：修改手机号
        openType = getIntent().getExtras().getInt("openType");
        title_back = (ImageView) findViewById(R.id.title_img_back);
        btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
        phone = (EditText) findViewById(R.id.edit_phone);
        text_red_hint = (TextView) findViewById(R.id.text_red_hint);
        title_img_close = (ImageView) findViewById(R.id.title_img_close);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        // Any openType other than 0, 2 or 3 keeps the hint and title from the layout.
        if (openType == 0) {
            text_red_hint.setText(R.string.input_pbone_hint);
            title_bar_name.setText(R.string.text_find_pwd);
        } else if (openType == 2) {
            text_red_hint.setText(R.string.register_hint1);
            title_bar_name.setText(R.string.band_phone);
        } else if (openType == 3) {
            text_red_hint.setText(R.string.input_new_pbone);
            title_bar_name.setText(R.string.string_change_phone);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent mMessageEvent) {
        if (mMessageEvent != null) {
            if (mMessageEvent.message == 1)
                finish();
        }
    }

    @Override
    protected void setListener() {
        title_img_close.setOnClickListener(this);
        btn_find_pwd.setOnClickListener(this);
        title_back.setOnClickListener(this);
        MyTextWatch textWatch = new MyTextWatch(context, phone, 11);
        phone.addTextChangedListener(textWatch);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_img_close:
                // Closes through the event rather than finish(), so every screen subscribed to
                // message 1 closes, this one included.
                EventBus.getDefault().post(new MessageEvent(1));
                break;
            case R.id.btn_find_pwd:
                String text = phone.getText().toString().trim();
                // Empty input and a badly formed number get separate toasts; only a valid number
                // moves on.
                if (!TextUtils.isEmpty(text)) {
                    if (CheckUserInfoUtil.isPhoneNumber(text)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", text);
                        // 0 and 1 are forwarded as given; every other value, including 2 for
                        // binding, is forwarded as 3.
                        if (openType == 0) {
                            bundle.putInt("openType", openType);
                        } else if (openType == 1) {
                            bundle.putInt("openType", openType);
                        } else {
                            bundle.putInt("openType", 3);
                        }
                        UIManager.turnToAct(context, HasSendMegActivity.class, bundle);
                    } else {
                        ToastUtils.showToast("手机号格式不正确!");
                    }
                } else {
                    ToastUtils.showToast("请输入手机号");
                }
                break;
        }
    }

}
