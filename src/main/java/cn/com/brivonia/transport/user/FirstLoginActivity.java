/*
 * Completes a first-time sign-in from a real name, an ID card number and a chosen region, then
 * routes the user by a rule the server returns. The region is picked in AdressActivity, which
 * opens only once the area list is cached, and the choice comes back through an EventBus
 * MessageEvent. putUser posts the form. On success it stores the login data, and saveUser reads
 * rule_list.login to enter MainActivity directly, open the camera check, or hand off to
 * RuleVerifyUtil. The outcome of that handoff returns through the handler or a VerifyEvent, and a
 * failed verification logs the session out.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.com.brivonia.transport.popupwindow.LicenceTitleWindow;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.CheckUserInfoUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首次登录界面.
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private Context context = this;
    private Button btn_user_login;
    private EditText login_idCard;
    private EditText edit_realName;//真实姓名
    private ImageView title_image_back;
    private TextView title_bar_name;

    private TextView text_city;
    private static String imei;
    /**
     * Both ids stay null until a changeAddress event arrives. onClick refuses to submit while
     * either is empty, which also keeps putUser from calling equals on a null provinceId.
     */
    private String provinceId, cityId;
    private LinearLayout layout_licence_title;
    private LicenceTitleWindow licenceTitle;
    private TextView licence_title;
    /**
     * Licence title sent for province 360000; it stays "C1" until the user picks another entry
     * from the popup.
     */
    private String text = "C1";

    /**
     * Sends the user to MainActivity when a message with what 1 arrives, and ignores other message
     * codes. The handler is given to RuleVerifyUtil in saveUser.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                startToMainAct();
            }
        }
    };

    private void putUser(final String idCard, final String realName) {
        // Each of the three callbacks dismisses the dialog, so it closes whether the request
        // succeeds, returns a nonzero status or fails.
        showProgressDialog();
        Map<String, String> map = GetMapParams.getMap();
        map.put("real_name", realName);
        map.put("password", "123456");
        map.put("idcard", idCard);
        map.put("terminal", "2");
        map.put("province_id", provinceId);
        map.put("city_id", cityId);
        // The licence title is sent only when the chosen province id is 360000, the same case that
        // makes the picker row visible.
        if (provinceId.equals("360000"))
            map.put("licence_title", text);
        MyHttpUtil.post("v2/auth/firstLogin", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The ID card number is saved as the login name, and the login time as whole
                // seconds since the epoch.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName, idCard);
                long loginTime = System.currentTimeMillis() / 1000;
                PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginTime, loginTime + "");
                // The raw response is saved under the userBean key before
                // UserBean.getUserBean(context) builds the bean that saveUser routes on.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, result);

                saveUser(UserBean.getUserBean(context));

                dismissProgressDialog();
            }

            @Override
            public void codeIsNotZero(int status) {
                super.codeIsNotZero(status);
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_login:
                String idCard = login_idCard.getText().toString().trim();
                String realName = edit_realName.getText().toString().trim();

                // Checks run in this order: region, required fields, ID card validity. Only the
                // first problem found is shown.
                if (MyTextUtils.isEmpty(provinceId) || MyTextUtils.isEmpty(cityId)) {
                    showToast(this, "请选择地区");
                } else if (MyTextUtils.isEmpty(idCard) || MyTextUtils.isEmpty(realName)) {
                    showToast(this, "缺少必填信息");
                } else if (!CheckUserInfoUtil.checkIdCard(idCard)) {
                    showToast(this, "身份证不合法");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_realName.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    putUser(idCard, realName);
                }
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_city:
                // With cached area data the picker opens at once; otherwise getAreaList(2) fetches
                // the data and opens the picker after success.
                String areaContent = PreferenceUtils.getPrefString(context, PrefereStringUtil.area_content, "");
                if (MyTextUtils.isEmpty(areaContent)) {
                    getAreaList(2);
                } else {
                    UIManager.turnToAct(context, AdressActivity.class);
                }
                break;
            case R.id.layout_licence_title:
                showLicencePopup();
                break;
        }
    }

    private void showLicencePopup() {
        // A new popup is built on each tap, and ListItemClickListener dismisses whichever one is
        // current.
        licenceTitle = new LicenceTitleWindow(this, new ListItemClickListener());
        //显示窗口
        licenceTitle.showAtLocation((View) this.findViewById(R.id.layout_no_title),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen item string replaces text, so the next putUser sends it as licence_title.
            text = (String) parent.getItemAtPosition(position);// 获得选择的项
            licence_title.setText(text);
            licenceTitle.dismiss();
        }
    }


    /**
     * Copies the licence, city and province ids into several preference keys and passes the
     * licence id to QuestionBankHelper before any routing happens.
     */
    private void saveUser(UserBean userBean) {
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, userBean.licence_id);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.ADCity, userBean.city_id);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.BannerProvince, userBean.province_id);
        //保存驾照類型,更新題庫信息
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionProvince, userBean.province_id);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionCity, userBean.city_id);
        QuestionBankHelper.UpdataLicende(this.getApplicationContext(), 0, 0, userBean.licence_id);
        RuleList rule_list = userBean.rule_list;

        if (rule_list != null) {
            // 0 goes straight to MainActivity. 1 and 4 open TestCamera2Activity with type 1 or 2.
            // 2 calls dialogSendMes and 3 calls getVerifyQuestionId on RuleVerifyUtil. Any other
            // value leaves the user on this screen, and a missing rule_list is treated like 0.
            switch (rule_list.login) {
                case 0:
                    startToMainAct();
                    break;
                case 1:
                    startToCamerAct(1);
                    break;
                case 2:
                    new RuleVerifyUtil(context, handler, VerifyWhereUtil.Login, "", 0, "", null).dialogSendMes();
                    break;
                case 3:
                    new RuleVerifyUtil(context, handler, VerifyWhereUtil.Login, "", 0, "", null).getVerifyQuestionId();
                    break;
                case 4:
                    startToCamerAct(2);
                    break;
            }
        } else startToMainAct();
    }

    private void startToCamerAct(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // where is always 3 from this screen, while type carries the 1 or 2 chosen in saveUser.
        bundle.putInt("where", 3);
        UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
    }

    private void startToMainAct() {
        // The login flag is set before MainActivity opens, and AppManager.finishAllActivity runs
        // only after the new activity has been started.
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        UIManager.turnToAct(context, MainActivity.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginSucc() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_first_login);
        setStatusBarBg(R.color.white);
        imei = PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, "");
        btn_user_login = (Button) findViewById(R.id.btn_user_login);
        login_idCard = (EditText) findViewById(R.id.login_idCard);
        edit_realName = (EditText) findViewById(R.id.edit_realName);
        title_image_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        text_city = (TextView) findViewById(R.id.text_city);
        layout_licence_title = (LinearLayout) findViewById(R.id.layout_licence_title);
        licence_title = (TextView) findViewById(R.id.licence_title);

        findViewById(R.id.title_img_close).setVisibility(View.GONE);
        title_bar_name.setText(R.string.first_login);
    }


    /**
     * Handles two kinds of event: a user.changeAddress result of the form
     * address&provinceId&cityId, and message 1, which closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent mMessageEvent) {
        if (mMessageEvent != null) {
            String action = mMessageEvent.action;
            String result = mMessageEvent.result;
            if ("user.changeAddress".equals(action)) {
                // The result needs at least three parts, or the array access throws. For example,
                // "X&360000&360100" gives the label X, provinceId 360000 and cityId 360100.
                String[] text = result.split("&");
                String addressString = text[0];
                provinceId = text[1];
                cityId = text[2];
                LogUtil.log(provinceId + "------------" + cityId);
                // An empty address keeps the previous label, but the ids are still replaced.
                if (!TextUtils.isEmpty(addressString)) {
                    text_city.setText(addressString);
                }
                // The licence title row is shown only for province 360000 and hidden for any other
                // province, matching the condition in putUser.
                if (provinceId.equals("360000"))
                    layout_licence_title.setVisibility(View.VISIBLE);
                else layout_licence_title.setVisibility(View.GONE);
            } else if (mMessageEvent.message == 1)
                finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEvent(VerifyEvent mVerifyEvent) {
        if (mVerifyEvent != null) {
            if (mVerifyEvent.isSuccess) {
                startToMainAct();
            } else userExit();
        }
    }

    @Override
    protected void setListener() {
        btn_user_login.setOnClickListener(this);
        title_image_back.setOnClickListener(this);
        text_city.setOnClickListener(this);
        layout_licence_title.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Fetches the area list ahead of time if no cached copy exists; type 1 only caches it and
        // does not open the picker.
        String areaContent = PreferenceUtils.getPrefString(context, PrefereStringUtil.area_content, "");
        if (MyTextUtils.isEmpty(areaContent)) {
            getAreaList(1);
        }
    }

    private void getAreaList(final int type) {
        showProgressDialog();
        Map<String, String> map = GetMapParams.getMap();
        MyHttpUtil.post("v1/area/regionList", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                dismissProgressDialog();
                // Only type 2, from a tap on the city field, opens AdressActivity; the response is
                // cached for either type.
                if (type == 2) {
                    UIManager.turnToAct(context, AdressActivity.class);
                }
                PreferenceUtils.setPrefString(context, PrefereStringUtil.area_content, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
            }

            @Override
            public void codeIsNotZero(int status) {
                super.codeIsNotZero(status);
                dismissProgressDialog();
            }

        });
    }

    /**
     * Logs out with the stored user id and ssid, and clears the local user info only when that
     * call succeeds.
     */
    private void userExit() {
        UserBean userBean = UserBean.getUserBean(context);
        Map<String, String> params = GetMapParams.getMap();
        params.put("uid", userBean.user_id);
        params.put("ssid", userBean.ssid);
        params.put("terminal", "2");
        MyHttpUtil.post("v2/auth/loginOut", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                UserBean.cleanUserInfo(context);
            }
        });
    }

}
