/*
 * Debug screen that switches the server base URL among four presets and toggles three video
 * playback rules kept in the stored user bean. The TestActivity_ subclass binds the fields and
 * calls initViews once the layout is set, after this onCreate has run, so context is ready by
 * then. initViews records the login flag in isLogin, which the three checkbox handlers read to
 * decide whether to save. Each handler reads the user bean, changes one rule and writes the whole
 * bean back.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;
import cn.com.brivonia.transport.util.URLUtils;

/**
 * The annotation ties this class to TestActivity_, which sets this layout and does the view and
 * click binding. That subclass is the one to start.
 */
@EActivity(R.layout.activity_test)
public class TestActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and passed to the preference, toast-free helpers and user bean calls
     * below.
     */
    Context context;

    @ViewById
    EditText et_server;
    @ViewById
    RadioGroup rg_url;
    @ViewById
    AppCompatRadioButton rb_official;
    @ViewById
    AppCompatRadioButton rb_inner_test;
    @ViewById
    AppCompatRadioButton rb_outer_test;
    @ViewById
    AppCompatRadioButton rb_mock;

    @ViewById
    AppCompatCheckBox cb_play_order;
    @ViewById
    AppCompatCheckBox cb_play_seek;
    @ViewById
    AppCompatCheckBox cb_play_verify;

    /**
     * Read once in initViews. If the user logs in while this screen is open, the handlers don't
     * see it until the screen is recreated.
     */
    boolean isLogin;

    @AfterViews
    void initViews() {
        // The field shows the current base URL. If it equals none of the four presets, no radio
        // button gets checked.
        et_server.setText(URLUtils.BASE_URL);

        // 根据当前地址选中对应选项
        if ("https://api.transport-app.example/".equals(URLUtils.BASE_URL)) {
            rb_official.setChecked(true);
        } else if ("http://203.0.113.10:83/".equals(URLUtils.BASE_URL)) {
            rb_inner_test.setChecked(true);
        } else if ("http://offline.transport-app.example/".equals(URLUtils.BASE_URL)) {
            rb_outer_test.setChecked(true);
        } else if ("http://mock.transport-app.example/mock/MOCK_PROJECT_ID/mock/".equals(URLUtils.BASE_URL)) {
            rb_mock.setChecked(true);
        }
        //  输入框禁止编辑
        et_server.setEnabled(false);

        //  切换服务器地址
        rg_url.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Registered after the initial selection above, so restoring the current URL does not
            // fire it and write the URL again.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String url = "";
                switch (checkedId) {
                    case R.id.rb_official:
                        url = "https://api.transport-app.example/";
                        break;
                    case R.id.rb_inner_test:
                        url = "http://203.0.113.10:83/";
                        break;
                    case R.id.rb_outer_test:
                        url = "http://offline.transport-app.example/";
                        break;
                    case R.id.rb_mock:
                        url = "http://mock.transport-app.example/mock/MOCK_PROJECT_ID/mock/";
                        break;
                }
                et_server.setText(url);
                // Each selection updates both the shown text and the stored base URL.
                URLUtils.setServerUrl(url);
            }
        });

        //  设置默认视频播放规则
        if (isLogin = PreferenceUtils.getPrefBoolean(context,
                PrefereStringUtil.isLogin, false)) {
            // Rule values map to the boxes as follows: order 1 and drag 1 mean checked, while
            // start 0 means checked. When not logged in, the boxes keep their layout defaults.
            if (1 == UserBean.getUserBean(context).rule_list.order) {
                cb_play_order.setChecked(true);
            } else {
                cb_play_order.setChecked(false);
            }
        }
        if (isLogin) {
            if (1 == UserBean.getUserBean(context).rule_list.drag) {
                cb_play_seek.setChecked(true);
            } else {
                cb_play_seek.setChecked(false);
            }
        }
        if (isLogin) {
            if (0 == UserBean.getUserBean(context).rule_list.start) {
                cb_play_verify.setChecked(true);
            } else {
                cb_play_verify.setChecked(false);
            }
        }

    }

    //  顺序学习
    @Click
    void cb_play_order() {
        // The box has already toggled itself before this runs, and it is not reverted when only
        // the toast is shown.
        if (!isLogin) {
            ToastUtils.showToast("need login first");
        } else {
            int order;
            // isChecked gives the state after the click. For example, ticking an unticked box
            // saves order = 1.
            if (cb_play_order.isChecked()) {
                order = 1;
            } else {
                order = 0;
            }
            // Fetch, change one field and write back the whole bean, so the other rules stay as
            // stored.
            UserBean user = UserBean.getUserBean(context);
            user.rule_list.order = order;
            UserBean.updateUserBean(context, user);
        }
    }

    //  拖动进度条
    @Click
    void cb_play_seek() {
        if (!isLogin) {
            ToastUtils.showToast("need login first");
        } else {
            int drag;
            if (cb_play_seek.isChecked()) {
                drag = 1;
            } else {
                drag = 0;
            }
            UserBean user = UserBean.getUserBean(context);
            user.rule_list.drag = drag;
            UserBean.updateUserBean(context, user);
        }
    }

    //  是否点击播放

    @Click
    void cb_play_verify() {
        if (!isLogin) {
            ToastUtils.showToast("need login first");
        } else {
            // The mapping is inverted: a ticked box saves start = 0 and an unticked one saves 1.
            int start = 1;
            if (!cb_play_verify.isChecked()) {
                start = 1;
            } else {
                start = 0;
            }
            UserBean user = UserBean.getUserBean(context);
            user.rule_list.start = start;
            UserBean.updateUserBean(context, user);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass sets the layout and calls initViews, so every handler sees a
        // non-null context.
        context = this;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button, and returning true marks the event
        // handled.
        onBackPressed();
        return true;
    }
}
