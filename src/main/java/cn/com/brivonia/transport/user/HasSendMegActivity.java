/*
 * Runs the screen where the user enters an SMS verification code sent to the phone number passed
 * in the intent extras. The openType extra picks the SMS type sent to v1/auth/sendSms and what the
 * confirm button does: verify the code and open a password screen, or submit a phone-number
 * change. After each successful send, a 120-second countdown shows on the resend label, and a new
 * send is requested by tapping that label. A MessageEvent with message 1 is the shared signal to
 * close, which this activity both posts and answers by finishing.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetLocalMessage;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HasSendMegActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title_bar_name;
    private ImageView title_close;
    private Context context;
    private TextView text_phone, text_time;
    private EditText ed_msg_code;
    private Button btn_ok;
    private String phone;
    private int openType;
    /**
     * SMS type sent with each code request; stays 3 for any openType other than 0, 2 or 3.
     */
    private int type = 3;
    private String imei;
    /**
     * Two-minute countdown ticking once per second; one instance is reused for every resend and
     * cancelled in onDestroy.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_has_send_meg);
        context = this;
        setStatusBarBg(R.color.white);
        Bundle extras = getIntent().getExtras();
        phone = extras.getString("phone");
        openType = extras.getInt("openType");
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
        back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_close = (ImageView) findViewById(R.id.title_img_close);
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_time = (TextView) findViewById(R.id.text_time);
        ed_msg_code = (EditText) findViewById(R.id.ed_msg_code);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        title_bar_name.setText(R.string.get_dynamic_code);
        text_phone.setText("手机号：" + phone);
        text_time.setClickable(false);
        // Maps the caller's openType to an SMS type: 0 gives 2, 2 gives 3, 3 gives 4.
        switch (openType) {
            case 0:
                type = 2;
                btn_ok.setText(R.string.string_next_step);
                break;
            case 2:
                type = 3;
                btn_ok.setText(R.string.string_next_step);
                break;
            case 3:
                type = 4;
                btn_ok.setText(R.string.string_next_step);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.message == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so onTick and onFinish do not write to text_time after the activity
        // is destroyed.
        timeCount.cancel();
    }

    @Override
    protected void setListener() {
        title_close.setOnClickListener(this);
        back.setOnClickListener(this);
        text_time.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Requests the first code using the type chosen from openType in initViews.
        getCode(phone, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                final String code = ed_msg_code.getText().toString().trim();
                if (!MyTextUtils.isEmpty(code)) {
                    // openType 0 and 2 both validate with type 3 rather than the type used to send
                    // the SMS; openType 3 skips validation and submits the change directly. Any
                    // other openType does nothing here.
                    if (openType == 0) {
                        verifyCode(code, 3);
                    } else if (openType == 2) {
                        verifyCode(code, 3);
                    } else if (openType == 3) {
                        changePhone(phone, code);
                    }
                } else {
                    ToastUtils.showToast("请输入验证码");
                }
                break;
            case R.id.text_time:
                getCode(phone, type);
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_img_close:
                // Closes this screen and any other subscriber to message 1, since onMoonEvent
                // handles the same event by finishing.
                EventBus.getDefault().post(new MessageEvent(1));
                break;
        }
    }

    //获取验证码
    private void getCode(String phone, int codeType) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("phone", phone);
        String user_ip;
        // Types 1 and 2 send no user_id. Other types add the stored user's id.
        if (codeType == 1 || codeType == 2) {
            user_ip = GetLocalMessage.getUser_ip(context);
        } else {
            map.put("user_id", UserBean.getUserBean(context).user_id);
            // The IP is read in both branches; only the user_id entry differs.
            user_ip = GetLocalMessage.getUser_ip(context);
        }
        map.put("ip", user_ip);
        map.put("type", codeType + "");
        MyHttpUtil.post("v1/auth/sendSms", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The countdown starts only after the server accepts the send, so a failed request
                // leaves the label ready to resend.
                timeCount.start();
                text_time.setClickable(false);
                HasSendMegActivity.this.showToast(HasSendMegActivity.this, "验证码已发送");
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // On a non-zero server code the countdown is not started, so the label is switched
                // straight back to its resend state.
                text_time.setClickable(true);
                text_time.setText(R.string.send_again);
            }
        });
    }

    //验证验证码，过了就进入修改密码界面
    private void verifyCode(String code, int codeType) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", codeType + "");
        map.put("phone", phone);
        map.put("code", code);
        MyHttpUtil.post("v1/auth/validateCode", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // For openType 0 the phone and the already validated code go on to
                // SetNewPwdActivity; every other openType opens ChangePasswordActivity without
                // extras. This activity stays open either way.
                if (openType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("openType", 0);
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    UIManager.turnToAct(HasSendMegActivity.this.context, SetNewPwdActivity.class, bundle);
                } else {
                    UIManager.turnToAct(HasSendMegActivity.this.context, ChangePasswordActivity.class);
                }

            }
        });
    }

    //修改手机号
    private void changePhone(final String phone, final String code) {
        final String user_id = UserBean.getUserBean(context).user_id;
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", user_id);
        map.put("code", code);
        map.put("phone", phone);
        MyHttpUtil.post("v1/user/edit", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The new number becomes the stored login name before the change event is posted,
                // so subscribers reading preferences see the updated value.
                PreferenceUtils.setPrefString(HasSendMegActivity.this.context, PrefereStringUtil.LoginName, phone);
                EventBus.getDefault().post(new MessageEvent("user.changePhone", phone));
                // Message 1 then closes this activity and any other screen listening for it.
                EventBus.getDefault().post(new MessageEvent(1));
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            text_time.setText(R.string.send_again);
            text_time.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 119500 ms left shows "（119）", and the last tick
            // before onFinish shows a small number of whole seconds.
            text_time.setText("（" + millisUntilFinished / 1000 + "）");
        }
    }

}
