/*
 * Lets a signed-in user replace the account phone number: the user types a new number, requests an
 * SMS code, then submits the number and the code. onClick checks the input before either request
 * is sent. getCode posts to the SMS endpoint and, on status 0, starts the TimeCount cooldown that
 * locks the send button. changePhone posts the binding and, on status 0, stores the number locally
 * and closes the screen. The user id and the stored imei are read once in initViews and reused by
 * both requests, so initViews must run before any click.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.CheckUserInfoUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextWatch;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView title_img_back;
    private Context context;
    private EditText edit_phone;
    private EditText phone_code;
    private Button btn_get_phone_code;
    private Button btn_ok;
    /**
     * 60 000 ms in total with 1 000 ms ticks, so the send button stays locked for about a minute
     * after a successful send.
     */
    private TimeCount timeCount = new TimeCount(60 * 1000, 1000);
    /**
     * User id of the signed-in account, sent as member_id when the new number is bound.
     */
    private String id;
    /**
     * Sent as session_id with the SMS request; it is an empty string when no imei was stored.
     */
    private String imei;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_phone);
        context = this;
        setStatusBarBg(R.color.white);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText(R.string.string_change_phone);
        btn_get_phone_code = (Button) findViewById(R.id.btn_get_phone_code);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        id = UserBean.getUserBean(context).user_id;
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");

    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_get_phone_code.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        edit_phone.setOnFocusChangeListener(this);
        MyTextWatch textWatch = new MyTextWatch(context, edit_phone, 11);
        edit_phone.addTextChangedListener(textWatch);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons and trimmed, so surrounding spaces neither fail the format
        // check nor reach the server.
        String phone = edit_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_get_phone_code:
                // Empty input and a badly formed number get separate toasts; only a number that
                // passes isPhoneNumber reaches getCode.
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        getCode(phone);
                    } else {
                        Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请输入手机号!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_ok:
                String code = phone_code.getText().toString().trim();
                // Checks run in this order: number present, number well formed, code present. The
                // code is only checked for emptiness; whether it is correct is left to the server.
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        if (!TextUtils.isEmpty(code)) {
                            changePhone(phone, code);
                        } else {
                            Toast.makeText(context, "请输入验证码!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请输入手机号!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void changePhone(final String phone, String code) {
        Map<String, String> map = new HashMap<>();
        // Whole seconds since the epoch; the integer division drops the milliseconds, so 1500 ms
        // becomes 1.
        long callTime = System.currentTimeMillis() / 1000;
        map.put("call_time", callTime + "");
        map.put("member_id", id);
        map.put("code", code);
        map.put("phone", phone);
        MyHttpUtil.post("user-phoneBand", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Only status 0 saves the new number under the "phone" preference and closes
                    // the screen. Any other status, or a body that fails to parse, leaves the user
                    // here to retry.
                    if (status == 0) {
                        PreferenceUtils.setPrefString(ChangePhoneActivity.this.context, "phone", phone);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCode(String phone) {
        Map<String, String> map = new HashMap<>();
        long callTime = System.currentTimeMillis() / 1000;
        map.put("phone", phone);
        map.put("call_time", callTime + "");
        map.put("session_id", imei);
        map.put("verify_type", "0");
        MyHttpUtil.post("v1/auth/sendSms", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // The cooldown starts only after the server reports status 0, so a failed send
                    // leaves the button usable straight away.
                    if (status == 0) {
                        timeCount.start();
                        btn_get_phone_code.setText("重新发送");
                        Toast.makeText(ChangePhoneActivity.this.context, "验证码已发送", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the number when the field loses focus, not when it gains it. An empty field gets
        // no toast here; it is caught on click instead.
        if (!hasFocus) {
            String phone = edit_phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && !CheckUserInfoUtil.isPhoneNumber(phone)) {
                Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Runs the resend cooldown on btn_get_phone_code; it is started from the success callback in
     * getCode.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Restores the plain label and makes the button clickable again once the full interval
            // has run out.
            btn_get_phone_code.setText("重新发送");
            btn_get_phone_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_phone_code.setClickable(false);
            // Shows the whole seconds left after the label by truncating division; for example, 42
            // 700 ms remaining displays 42.
            btn_get_phone_code.setText("重新发送" + millisUntilFinished / 1000);
        }
    }
}
