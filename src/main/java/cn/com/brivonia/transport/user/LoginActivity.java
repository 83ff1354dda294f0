/*
 * Runs the sign-in screen. It restores the saved user name and, when remembering is on, the saved
 * password. The login button checks agreement and input, then posts the credentials and stores the
 * returned user data in preferences. saveUser then records the remember choice and the licence and
 * region ids, and the value of rule_list.login decides whether the main screen opens at once or a
 * camera, message or question check runs first. Those checks answer through the handler (what 1)
 * or a VerifyEvent, and a failed check signs the user out on the server.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.MyTextWatch;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,LoginView  {
    private RadioButton radioButton2;//是否同意《隐私政策》和《服务协议》
    private TextView text_forget_pwd;
    private Button btn_user_login;
    private EditText login_edit_userName;
    private EditText login_edit_userPassword;
    private ImageView title_image_back;
    private TextView title_bar_name;
    private CheckBox pwd_see_cb;
    private CheckBox check_box_login_memory_password;
    private LinearLayout fist_login;
    private View userTp;
    private View text_privacy;
    private int zero;
    /**
     * The field initializer runs when the activity is constructed, so this holds the activity
     * itself. It is the Context used for preferences, navigation and the network callbacks.
     */
    private Context context=this;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        setStatusBarBg(R.color.white);
        radioButton2 = findViewById(R.id.radioButton2);
        text_forget_pwd = (TextView) findViewById(R.id.text_forget_pwd);
        btn_user_login = (Button) findViewById(R.id.btn_user_login);
        login_edit_userName = (EditText) findViewById(R.id.login_edit_userName);
        login_edit_userPassword = (EditText) findViewById(R.id.login_edit_userPassword);
        title_image_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        pwd_see_cb = (CheckBox) findViewById(R.id.pwd_see_cb);
        check_box_login_memory_password = (CheckBox) findViewById(R.id.check_box_login_memory_password);
        fist_login = findViewById(R.id.layout_fist_login);
        userTp=findViewById(R.id.text_userTp);
        text_privacy=findViewById(R.id.text_privacy);
        findViewById(R.id.title_img_close).setVisibility(View.GONE);
        title_bar_name.setText(R.string.login);
        // The last user name that logged in successfully comes first. Only when none was saved
        // does the field fall back to the phone from the cached UserBean.
        String loginName= PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName,"");
        if (MyTextUtils.isEmpty(loginName)){
            login_edit_userName.setText(UserBean.getUserBean(context).phone);
        }else {
            login_edit_userName.setText(loginName);
        }
        login_edit_userName.addTextChangedListener(new MyTextWatch(context,login_edit_userName,18));
        // Remembering defaults to true, so on a first run with no stored flag the box is checked.
        // The password field is then filled with the stored password, or with an empty string when
        // none was saved.
        if (PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isremember,true)){
            String password = PreferenceUtils.getPrefString(context, PrefereStringUtil.Password,"");
            check_box_login_memory_password.setChecked(true);
            login_edit_userPassword.setText(password);
        }
    }

    /**
     * Runs on the main thread. A MessageEvent whose message is 1 closes this screen; a null event
     * or any other value does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event != null) {
           if (event.message==1){
               finish();
           }
        }
    }

    /**
     * 验证结果：成功进入主页，失败则退出登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEvent(VerifyEvent event){
        if (event != null) {
            if (event.isSuccess){
                startToMainAct();
            }else {
                // On failure only the server logout request is sent. This screen stays open, and
                // local user info is cleared only once that request succeeds.
                userExit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_login:
                // Agreement is checked before anything else, so an unchecked radio button blocks
                // login even when the fields are empty.
                if (!radioButton2.isChecked()){
                    showToast(this,"请点击下方按钮同意协议");
                    return;
                }
                // Both values are trimmed before the checks and before sending, so a password with
                // surrounding spaces is sent without them.
                String name = login_edit_userName.getText().toString().trim();
                String password = login_edit_userPassword.getText().toString().trim();
                if (MyTextUtils.isEmpty(name) || MyTextUtils.isEmpty(password)) {
                    showToast(this,"用户名和密码不能为空");
                    return;
                }
                // The bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show the
                // length toast.
                if (password.length()<6||password.length()>20){
                    showToast(this,"密码长度不正确");
                    return;
                }
                // The keyboard is hidden before login shows its progress dialog.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(login_edit_userPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                login(name, password);
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_forget_pwd:
                Bundle bundle = new Bundle();
                // ForgetPWDActivity is opened with openType 0 from this screen.
                bundle.putInt("openType",0);
                UIManager.turnToAct(context,ForgetPWDActivity.class,bundle);
                break;
            case R.id.layout_fist_login:
                UIManager.turnToAct(context, FirstLoginActivity.class);
                break;
            case R.id.text_userTp:
                // Both agreement links open TPActivity and differ only in the title and the text
                // file name they pass.
                Bundle bundle5 = new Bundle();
                bundle5.putString("title","用户协议");
                bundle5.putString("fileName","userTp.txt");
                UIManager.turnToAct(context,TPActivity.class,bundle5);
                break;
            case R.id.text_privacy:
                Bundle bundle6 = new Bundle();
                bundle6.putString("title","隐私政策");
                bundle6.putString("fileName","privacy.txt");
                UIManager.turnToAct(context,TPActivity.class,bundle6);
                break;

        }
    }

    /**
     * Posts the trimmed credentials to v2/auth/Login, together with the common parameters from
     * GetMapParams and a fixed terminal value of 2. Every callback path dismisses the progress
     * dialog, but only the success path stores anything or moves on. A non-zero code or an error
     * first goes to MyCallBack's own handling through super.
     */
    private void login(final String username,final String password) {
        showProgressDialog("正在登录");
        Map<String, String> map = GetMapParams.getMap();
        map.put("username", username);
        map.put("password", password);
        map.put("terminal", "2");
        MyHttpUtil.post("v2/auth/Login", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String response) {
                dismissProgressDialog();
                // Only a successful login overwrites the name that initViews restores next time.
                PreferenceUtils.setPrefString(context,PrefereStringUtil.LoginName,username);//把登录成功的用户名存下来。
                // Stored in whole seconds as a string; for example, 12345678 ms becomes "12345".
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginTime, System.currentTimeMillis()/1000+"");
                // The response is saved under the userBean key before
                // UserBean.getUserBean(context) is called to build the bean handed to saveUser.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, response);
                saveUser(UserBean.getUserBean(context));
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
            }
        });
    }
    /**
     * Runs only after a successful login post. It saves the remember flag and the password taken
     * from the field as it stands, which is not trimmed, unlike the value that was sent. It copies
     * the bean's ids into the preference keys, resets the question bank state, and then routes by
     * rule_list.login.
     */
    private void saveUser(UserBean bean ) {
        if (check_box_login_memory_password.isChecked()) {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, true);
            PreferenceUtils.setPrefString(context, PrefereStringUtil.Password, login_edit_userPassword.getText().toString());
        } else {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, false);
            PreferenceUtils.setPrefString(context, PrefereStringUtil.Password, "");

        }
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.licence_id , bean.licence_id);
        // city_id and province_id each feed two keys: the banner or ad key and the matching
        // question key.
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.ADCity , bean.city_id);
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.BannerProvince , bean.province_id);
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.QuestionProvince , bean.province_id);
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.QuestionCity , bean.city_id);
        // Moves the question bank to the new licence_id, zeroes its size and size2 counters, and
        // sets LICENCE_CHANGE to true.
        QuestionBankHelper.UpdataLicende(getApplicationContext(),0,0,bean.licence_id);
        QuestionBankHelper.size2 = 0;
        QuestionBankHelper.size = 0;
        QuestionBankHelper.LICENCE_CHANGE = true;
        RuleList list=bean.rule_list;
        if (list!=null){
            // Case 0 opens the main screen. Cases 1 and 4 open TestCamera2Activity with type 1 or
            // 2. Case 2 calls dialogSendMes and case 3 calls getVerifyQuestionId on a
            // RuleVerifyUtil that reports through handler. Any other value leaves this screen open
            // with nothing started.
            switch(list.login) {
                case 0:
                    startToMainAct();
                    break;
                case 1:
                    startToCamerAct(1);
                    break;
                case 2:
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.Login,"",0,"",null).dialogSendMes();
                    break;
                case 3:
                    new RuleVerifyUtil(context,handler,VerifyWhereUtil.Login,"",0,"",null).getVerifyQuestionId();
                    break;
                case 4:
                    startToCamerAct(2);
                    break;
                default:
                    break;
            }
        }else {
            startToMainAct();
        }
    }

    /**
     * From this screen where is always 3; type comes from the rule case, either 1 or 2.
     */
    private void startToCamerAct(int type) {
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", type);
        bundle2.putInt("where",3);
        UIManager.turnToAct(context, TestCamera2Activity.class, bundle2);
    }

    /**
     * The only path to the main screen from login: directly, through the handler, or through a
     * successful VerifyEvent. isLogin is written first, and AppManager.finishAllActivity() is
     * called only after MainActivity has been started with isFromLogin true.
     */
    private void startToMainAct(){
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin",true);
        UIManager.turnToAct(context, MainActivity.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }
    /**
     * 登录验证的回调，what为1时进入主页
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what==1){
                startToMainAct();
            }
        }
    };
    /*从服务器接口退出当前用户*/
    private void userExit(){
        // Sends uid, ssid and terminal 2 from the cached UserBean. No error or non-zero code
        // handling is overridden here, so a failed call leaves local user info in place.
        final UserBean userBean= UserBean.getUserBean(context);
        Map<String, String> map = GetMapParams.getMap();
        map.put("uid", userBean.user_id);
        map.put("ssid", userBean.ssid);
        map.put("terminal", "2");
        MyHttpUtil.post("v2/auth/loginOut", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String response) {
                UserBean.cleanUserInfo(context);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * pwd_see_cb uses this activity's onCheckedChanged. The remember box gets its own listener
     * that writes isremember at once, whether or not a login follows.
     */
    @Override
    protected void setListener() {
        pwd_see_cb.setOnCheckedChangeListener(this);
        text_forget_pwd.setOnClickListener(this);
        btn_user_login.setOnClickListener(this);
        title_image_back.setOnClickListener(this);
        fist_login.setOnClickListener(this);
        userTp.setOnClickListener(this);
        text_privacy.setOnClickListener(this);
        check_box_login_memory_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, true);
                }else {
                   PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, false);

                }
            }
        });
    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            login_edit_userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            login_edit_userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onLoginSucc() {

    }
}
