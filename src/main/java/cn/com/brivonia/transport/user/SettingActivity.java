/*
 * Settings screen showing the cache size, app version, push switch and an optional
 * electronic-invoice entry, and routing taps to agreement pages, cache clearing, logout and
 * self-update. Logout may first require identity verification chosen by the user's
 * rule_list.logout value. Its result returns either as a Handler message or as a VerifyEvent, and
 * both end in userExit. For updates, loadData asks the server for the latest version code, and
 * checkUpdate sets canUpdate and the red dot. A confirmed update then opens the progress dialog
 * and starts DownLoadService. ProgressChangeEvent drives that dialog, and ApkDownSuccessEvent
 * stores the file path and starts the install-permission chain that ends in
 * ApkController.installApk.
 */
package cn.com.brivonia.transport.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.JXBillActivity;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.ApkDownSuccessEvent;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.event.ProgressChangeEvent;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.DataCleanManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.receiver.DownLoadService;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.ApkController;
import cn.com.brivonia.transport.util.AreaManagerUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the click listener and the push-switch listener; setListener attaches it to every
 * tappable view.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {
    private TextView file_size,text_dialog_close,text_progress;

    private LinearLayout clear_cache_rl,user_tp,about_layout,layout_privacy;
    private View layout_invoic,check_update, red_point;

    private TextView text_update;
    private Button exit_btn;
    private Context context = this;
    private ProgressBar progressBar;
    private ImageView setting_back;
    private CheckBox push_switch;

    /**
     * isLogin and isPush are read once in initViews. canUpdate stays false until checkUpdate finds
     * a newer version, so tapping the update row before the version check answers shows the
     * latest-version toast.
     */
    private boolean isLogin, isPush, canUpdate;
    private Dialog dialog;

    //验证通过后退出登录
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                userExit();
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Set only by apkDownSuccess and read by every install call below.
     */
    private String apkPath;

    @Override
    protected void initViews() {
        setContentView( R.layout.setting_layout);

        setStatusBarBg(R.color.exam_blue);

        isPush = PreferenceUtils.getPrefBoolean(context, "isPush", false);
        Resources res = getResources();
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);

        push_switch = (CheckBox) findViewById(R.id.push_switch);
        setting_back = (ImageView) findViewById(R.id.title_img_back);
        file_size = (TextView) findViewById(R.id.file_size);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        clear_cache_rl = (LinearLayout) findViewById(R.id.clear_cache_rl);
        about_layout = (LinearLayout) findViewById(R.id.about_layout);
        exit_btn = (Button) findViewById(R.id.exit_btn);
        text_update = (TextView) findViewById(R.id.text_update);
        red_point = findViewById(R.id.red_hint_point);
        user_tp = (LinearLayout) findViewById(R.id.layout_userTP);
        check_update = findViewById(R.id.check_update);
        layout_privacy = findViewById(R.id.layout_privacy);
        layout_invoic = findViewById(R.id.layout_invoice);

        // Falls back to "0B" when the size calculation throws or returns null, so the label is
        // never left empty.
        String sizeTotal = null;
        try {
            sizeTotal = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == sizeTotal)
            sizeTotal = "0B";
        file_size.setText(sizeTotal);

        title_bar_name.setText(res.getString(R.string.setting));

        //根据isPush的值 设置push_switch的开关
        if (isPush)
            push_switch.setChecked(true);
        else
            push_switch.setChecked(false);

        //如果是未登录状态，不显示退出按钮
        if (!isLogin)
            exit_btn.setVisibility(View.GONE);

        //检查apk的版本信息
        try {
            // The versionName is shown with a "V" prefix; if the lookup throws, the text keeps its
            // layout default.
            PackageManager pm = getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            String version = pkgInfo.versionName;
            text_update.setText("V" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isLogin) {
            // The invoice entry also stays hidden whenever the user is not logged in, since the
            // UserBean fields are only consulted after isLogin.
            UserBean userBean = UserBean.getUserBean(context);
            //需要同时满足 “是默认驾校、已经付费、有发票地区”才显示“电子发票”
            if (CourseTypeManager.isDefaultView(userBean.licence_id) && userBean.is_pay == 2 &&
                    AreaManagerUtil.isShowJXView(userBean.province_id)){
                layout_invoic.setVisibility(View.VISIBLE);
            } else {
                layout_invoic.setVisibility(View.GONE);
            }
        } else {
            layout_invoic.setVisibility(View.GONE);
        }


    }

    @Override
    protected void setListener() {
        setting_back.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        push_switch.setOnCheckedChangeListener(this);
        layout_invoic.setOnClickListener(this);
        user_tp.setOnClickListener(this);
        layout_privacy.setOnClickListener(this);
        check_update.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        getNewVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The other way a verification result reaches this screen. Success logs out directly, and
     * failure only shows a toast and leaves the account signed in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event != null) {
            if (event.isSuccess) {
                userExit();
            }else {
                showToast(SettingActivity.this,"权限验证失败无法退出当前帐号");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.layout_invoice://电子发票
                Bundle bundle_bill = new Bundle();
                bundle_bill.putString("title","电子发票");
                // JXBillActivity receives a fixed invoice URL together with a title.
                bundle_bill.putString("url", "https://www.invoice-host.example/Invoice");
                UIManager.turnToAct(context, JXBillActivity.class,bundle_bill);
                break;
            case R.id.about_layout:
                startActivity(new Intent(context, AboutCheXueTangActivity.class));
                break;
            case R.id.clear_cache_rl:
                //清除缓存
                new SYDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setContent("确定要清除缓存？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                                // The label is set straight to "0.00B" after clearing instead of
                                // recomputing the size.
                                DataCleanManager.clearAllCache(context);
                                file_size.setText("0.00B");
                            }
                        })
                        .setNegativeButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.exit_btn:
                //退出登陆
                RuleList rule_list = UserBean.getUserBean(context).rule_list;
                if (rule_list!=null){
                    switch (rule_list.logout){
                        case 1:
                            startToCamer(1);
                            break;
                        case 2:
                            new RuleVerifyUtil(context,handler, VerifyWhereUtil.logout, "", 0, "", null).dialogSendMes();
                            break;
                        case 3:
                            new RuleVerifyUtil(context,handler, VerifyWhereUtil.logout, "", 0, "", null).getVerifyQuestionId();
                            break;
                        case 4:
                            startToCamer(2);
                            break;
                        default:
                            userExit();
                            break;
                    }
                }else {
                    userExit();
                }
                break;
            case R.id.layout_userTP:
                Bundle bundle = new Bundle();
                bundle.putString("title","用户协议");
                bundle.putString("fileName","userTp.txt");
                UIManager.turnToAct(context,TPActivity.class,bundle);
                break;
            case R.id.layout_privacy:
                Bundle bundle_pri = new Bundle();
                bundle_pri.putString("title","隐私政策");
                bundle_pri.putString("fileName","privacy.txt");
                UIManager.turnToAct(context,TPActivity.class,bundle_pri);
                break;
            case R.id.check_update:
                // canUpdate is true only after checkUpdate saw a server version code higher than
                // the installed one.
                if (canUpdate){
                    new SYDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setContent("发现新版本，是否下载更新？")
                            .setPositiveButton(new IDialog.OnClickListener() {
                                @Override
                                public void onClick(IDialog dialog) {
                                    // The progress dialog is built before the service starts, so
                                    // the download's progress events have views to update.
                                    downLoadApk();
                                    dialog.dismiss();
                                    //启动服务下载APP
                                    Intent intent = new Intent(context, DownLoadService.class);
                                    context.startService(intent);
                                }
                            })
                            .setNegativeButton(new IDialog.OnClickListener() {
                                @Override
                                public void onClick(IDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }else {
                    showToast(this,"已是最新版本");
                }
                break;

        }
    }

    /**
     * Keeps the dialog, progress bar and text in fields so that onProgressChange can update them.
     * Each call builds a new dialog. The close text only dismisses the dialog and does not stop
     * DownLoadService.
     */
    private void downLoadApk() {
        dialog = new Dialog(context, R.style.transcutestyle);
        View layout = LayoutInflater.from(context).inflate(
                R.layout.down_apk_dialog, null);

        progressBar = (ProgressBar) layout.findViewById(R.id.download_progress);
        text_progress = (TextView) layout.findViewById(R.id.text_progress);
        text_dialog_close = (TextView) layout.findViewById(R.id.text_close);
        text_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();

    }
    /**
     * The size text uses integer division, so bytes are truncated to whole megabytes. For example,
     * current 5242880 and total 10485760 show "5MB/10MB" and a progress of 50. The dialog closes
     * once current equals a non-zero total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent event){
        if(event!=null){
            text_progress.setText(event.current /1024/1024+"MB/"+event.total /1024/1024+"MB");
            int pro = (int) ((double )event.current/event.total*100);
            progressBar.setProgress(pro);
            if (event.current==event.total && event.current !=0 && event.total!=0){
                dialog.dismiss();
            }
        }
    }
    /**
     * Only successful events are acted on; the path is stored before checkPermi, because every
     * install branch reads apkPath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void apkDownSuccess(ApkDownSuccessEvent event){
        if (event!=null && event.isSuccess){
            apkPath = event.path;
            checkPermi();
        }
    }

    /**
     * Passes the verification type (1 or 2) and a fixed "where" of 4 to TestCamera2Activity.
     */
    private void startToCamer(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("where",4);
        UIManager.turnToAct(context, TestCamera2Activity.class,bundle);

    }

    /**
     * 退出登陆
     */
    private void userExit() {
        // Posts the user id, ssid and terminal "2" to the logout endpoint. On success it dismisses
        // the progress dialog, opens LoginActivity, posts MessageEvent 2 and finishes this screen.
        this.showProgressDialog();
        UserBean user = UserBean.getUserBean(context);
        if (user==null){
            return;
        }
        Map<String, String> map = GetMapParams.getMap();
        map.put("uid", user.user_id);
        map.put("ssid", user.ssid);
        map.put("terminal", "2");
        MyHttpUtil.post("v2/auth/loginOut", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                dismissProgressDialog();
                UIManager.turnToAct(context, LoginActivity.class);
                EventBus.getDefault().post(new MessageEvent(2));
                finish();
            }
        });
    }

    private void getNewVersion() {
        Map<String, String> map = GetMapParams.getMap();
        // The version check sends terminal "1", unlike the "2" sent on logout.
        map.put("terminal", "1");
        MyHttpUtil.post("v1/user/checkVersion", map, new MyCallBack(context) {

            @Override
            protected void accessNetworkSuccess(String result) {
                // The response body is parsed as a decimal integer version code and compared in
                // checkUpdate.
                int newVersion = Integer.parseInt(result);
                checkUpdate(newVersion);
            }

        });
    }

    private void checkUpdate(int newVersion) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            int version = pkgInfo.versionCode;
            // The server value is compared with the installed versionCode. For example, a server
            // value of 12 against an installed 11 gives 1, which shows the red dot and sets
            // canUpdate; 11 or lower hides the dot and clears it.
            if (newVersion - version > 0) {
                red_point.setVisibility(View.VISIBLE);
                canUpdate = true;
            } else {
                red_point.setVisibility(View.GONE);
                canUpdate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Persists the switch state under the PrefereStringUtil.isPush key each time it changes.
        if (b) {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isPush, true);
        } else {
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isPush, false);
        }
    }

    /**
     * Request codes that tie callbacks back to their requests: 2 for the permission request and 1
     * for the unknown-sources settings screen.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 2;
    public static final int GET_UNKNOWN_APP_SOURCES = 1;

    /**
     * 检查安装权限，不满足则去获取权限
     */
    private void checkPermi() {
        // From API 26 (O) an install needs the unknown-sources allowance, which
        // canRequestPackageInstalls reports; older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = context.getPackageManager();
            if (pm.canRequestPackageInstalls()) {
                ApkController.installApk(apkPath,this);
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        INSTALL_PACKAGES_REQUESTCODE
                );
            }
        } else {
            ApkController.installApk(apkPath,this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the permission is granted, the app installs. Otherwise it opens the system
        // unknown-sources settings for this app and waits for the result below.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ApkController.installApk(apkPath,this);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the unknown-sources screen always retries the install, whatever
        // resultCode the screen returned.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            ApkController.installApk(apkPath,this);
        }
    }
}
