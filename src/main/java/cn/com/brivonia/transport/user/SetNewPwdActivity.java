/*
 * Lets the user choose a new password in one of two modes, picked by the "openType" extra. Mode 0
 * is the forgotten-password flow: it carries the "phone" and "code" extras and posts them with the
 * password to v1/auth/findPassword. Any other value sets a password for the stored user through
 * v1/auth/setPassword. Tapping OK runs the entered text through a chain of local checks before
 * either request is sent. On success, mode 0 opens LoginActivity and posts MessageEvent 1 and 2 on
 * the default EventBus, while the other mode saves the password and restarts at MainActivity; the
 * back and close buttons follow the same split.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.CheckUserInfoUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextWatch;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.Toast;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置新密码
 */
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView title_img_back,title_img_close;
    private EditText new_pwd,new_pwd_again;
    private Button btn_ok;
    private CheckBox see_cb_2, see_cb_3;

    /**
     * Filled only in mode 0; in the other mode both stay null and are never sent.
     */
    private String phoneNumber;
    private String code;
    /**
     * Bundle.getInt returns 0 when the key is absent, so a missing "openType" extra falls into the
     * forgotten-password mode.
     */
    private int openType = 0;//0-忘记密码

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_set_new_pwd);
        context = this;

        //状态栏设置为白色
        setStatusBarBg(R.color.white);

        title_img_back = findViewById(R.id.title_img_back);
        new_pwd = findViewById(R.id.new_pwd);
        new_pwd_again = findViewById(R.id.new_pwd_again);
        btn_ok = findViewById(R.id.btn_ok);
        title_img_close = findViewById(R.id.title_img_close);
        see_cb_2 = (CheckBox) findViewById(R.id.pwd_see_cb_2);
        see_cb_3 = (CheckBox) findViewById(R.id.pwd_see_cb_3);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        // Callers must start this activity with an extras bundle, because openType and, in mode 0,
        // the phone and code are read from it here.
        Bundle bundle = getIntent().getExtras();
        openType = bundle.getInt("openType");
        if (openType == 0){
            phoneNumber = bundle.getString("phone");
            code = bundle.getString("code");
            title_bar_name.setText(R.string.setting_pwd);
        }else {
            title_bar_name.setText(R.string.setting_login_pwd);
        }

        //限制最多只能输入16字
        new_pwd.addTextChangedListener(new MyTextWatch(context, new_pwd, 16));
    }

    /**
     * Finishes on MessageEvent 1, delivered on the main thread while this subscriber is
     * registered. The close button in mode 0 and a successful reset both post that value, so those
     * paths close the screen through this handler rather than a direct finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event != null) {
            if (1 == event.message) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        title_img_close.setOnClickListener(this);
        // Checked shows the typed characters through HideReturnsTransformationMethod; unchecked
        // masks them again. Each checkbox controls only its own field.
        see_cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        see_cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    new_pwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else{
                    new_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_img_back:
                // In mode 0, back simply returns to the previous screen. In the other mode it goes
                // through startAppMain, which also marks the user as logged in.
                if (openType == 0) {
                    finish();
                }
                else{
                    startAppMain();
                }
                break;
            case R.id.title_img_close:
                if (openType == 0) {
                    // Posting event 1 instead of calling finish lets every subscriber to that
                    // value close together with this screen.
                    EventBus.getDefault().post(new MessageEvent(1));
                }
                else{
                    startAppMain();
                }
                break;
            case R.id.btn_ok:
                // Both fields are trimmed first, so leading or trailing spaces are neither counted
                // by the checks nor sent to the server.
                String newpwd = new_pwd.getText().toString().trim();
                String newpwd_again = new_pwd_again.getText().toString().trim();
                // Checks run in a fixed order: non-empty, length of at least 8, no Chinese
                // characters, pwdIsTrue, confirmation present, then both equal. The first failure
                // shows its own toast and no request is made. For example, "Abc1234" (7
                // characters) stops at the too-short toast, while "Abc12345!" (9 characters) moves
                // on to the content checks.
                if(!TextUtils.isEmpty(newpwd)) {
                    if (newpwd.length() > 7){
                        //判断是否包含中文，不可以包含中文
                        if (!CheckUserInfoUtil.isContainsChinese(newpwd)) {
                            if (CheckUserInfoUtil.pwdIsTrue(newpwd)) {
                                if(!TextUtils.isEmpty(newpwd_again)) {
                                    if (newpwd.equals(newpwd_again)) {
                                        // The confirmation value is sent here, which is the same
                                        // text since equality was just checked.
                                        if (openType == 0) setNewPwd(phoneNumber, code, newpwd_again);
                                        else setNewPwd(newpwd_again);
                                    } else {
                                        Toast.makeText(context,"密码不一致", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Toast.makeText(context,"请确认密码!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(context, "密码必须包含大小写字母、数字和特殊字符", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(context, "密码不能包含中文", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(context, "新密码长度不够!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,"请输入新密码!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The single password is sent both as "password" and as "re_password", together with the phone
     * and verification code from the extras.
     */
    private void setNewPwd(String phone, String code, final String password) {
        Map<String,String> mapParams = GetMapParams.getMap();
        mapParams.put("phone",phone);
        mapParams.put("code", code);
        mapParams.put("re_password", password);
        mapParams.put("password", password);

        MyHttpUtil.post("v1/auth/findPassword",mapParams, new MyCallBack(context){
            @Override
            protected void accessNetworkSuccess(String result) {
                // Login opens first; event 1 then closes this screen and any other subscriber to
                // it, and event 2 is posted for its own listeners.
                UIManager.turnToAct(context,LoginActivity.class);
                //关闭设置新密码Activity
                EventBus.getDefault().post(new MessageEvent(1));
                EventBus.getDefault().post(new MessageEvent(2));
            }
        });
    }

    private void setNewPwd(final String newPwd) {
        // The user id comes from the stored UserBean, not from the intent extras.
        String user_id = UserBean.getUserBean(context).user_id;
        Map<String,String> mapParams = GetMapParams.getMap();
        mapParams.put("user_id", user_id);
        mapParams.put("password", newPwd);

        MyHttpUtil.post("v1/auth/setPassword",mapParams, new MyCallBack(context){
            @Override
            protected void accessNetworkSuccess(String result) {
                // The new password is written to preferences only after the server reports
                // success, so a failed request leaves the saved value unchanged.
                PreferenceUtils.setPrefString(context,PrefereStringUtil.Password,newPwd);
                startAppMain();
            }
        });
    }

    /**
     * Sets isLogin to true before opening MainActivity with "isFromLogin" true, then
     * finishAllActivity clears the other activities. Back and close in the non-zero mode reach
     * this as well.
     */
    private void startAppMain(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin,true);
        intent.setClass(context, MainActivity.class);
        bundle.putBoolean("isFromLogin",true);
        intent.putExtras(bundle);
        startActivity(intent);
        //清空栈，finish 其他activity
        AppManager.getAppManager().finishAllActivity();
    }

}
