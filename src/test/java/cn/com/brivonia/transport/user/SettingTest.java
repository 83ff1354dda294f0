/*
 * Robolectric tests of SettingActivity covering cache clearing, update download and install,
 * logout with and without a verification rule, and the rows a paid user sees. The helpers build on
 * each other. settings launches the screen, and confirm presses OK on the newest dialog.
 * downloaded goes from the update hint through the download service to the end of the progress
 * dialog, and leaves the install step to the calling test. Tests that need a session call login
 * themselves, and some first change the backend's rule_list or paid flag.
 */
package cn.com.brivonia.transport.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.ActivityTests;
import cn.com.brivonia.transport.activity.JXBillActivity;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.receiver.DownLoadService;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.lidroid.xutils.HttpUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    private SettingActivity settings() {
        return launch(new Intent(app, SettingActivity.class));
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Always acts on the most recently shown dialog, so call it right after the click that opens
     * the wanted dialog.
     */
    private static void confirm() {
        ActivityTests.press(ShadowDialog.getLatestDialog(), "确定");
    }

    /** SettingActivity once a new version is known, with the download started and run. */
    private SettingActivity downloaded() {
        SettingActivity activity = settings();
        // The red dot appears once the version check has answered, so the update row is clicked
        // only after that.
        waitFor(() -> activity.findViewById(R.id.red_hint_point).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.check_update).performClick();
        confirm();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric does not run started services on its own, so the test takes the started
        // intent and builds the service by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Maps the download.example host to the fake backend before the service starts, so the apk
        // comes from the test server.
        HttpUtils.mapHost("download.example", backend.url());
        // One create and one startCommand, with flags 0 and start id 1, act as a single start of
        // the service.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // The progress dialog closing marks the end of the download.
        waitFor(() -> !progress.isShowing());
        return activity;
    }

    private File apk() {
        return new File(app.getExternalFilesDir(null), "apk/chexuetang.apk");
    }

    @Test
    public void settingsClearTheCacheAndDownloadAndInstallTheNewVersion() throws Exception {
        // A 2048 byte file gives the cache a size shown in KB, so the later 0.00B proves the clear
        // removed it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.tmp"))) {
            out.write(new byte[2048]);
        }
        // With install permission allowed, the install intent follows straight after the download.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity activity = downloaded();
        assertEquals("V1.0", text(activity, R.id.text_update));
        assertTrue(apk().length() > 0);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed to the installer through the app's FileProvider authority.
        assertEquals("cn.com.brivonia.transport.fileprovider", install.getData().getAuthority());
        assertTrue(text(activity, R.id.file_size).endsWith("KB"));
        activity.findViewById(R.id.clear_cache_rl).performClick();
        confirm();
        assertEquals("0.00B", text(activity, R.id.file_size));
        assertFalse(new File(app.getCacheDir(), "page.tmp").exists());
    }

    @Test
    public void withoutTheInstallPermissionItIsAskedForFirst() {
        // Without the permission, the activity requests it instead of installing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        SettingActivity activity = downloaded();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 2, and the activity must answer by
        // opening the unknown-sources settings page for a result.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent unknownSources = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.getAction());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLogin() {
        login("13800000001", "Jx@123456");
        MainActivity main = launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        // Idles the main looper so the mine tab is laid out and its setting row can be clicked.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.layout_setting).performClick();
        SettingActivity activity = launch(nextStarted());
        activity.findViewById(R.id.exit_btn).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default of true means a missing key fails the check; logout must write false.
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, true));
        // The main screen behind must also switch to its logged-out text.
        assertTrue(texts(main.findViewById(R.id.main_container)).contains("登录/注册"));
        // The backend session entry for user 10001 must be gone.
        assertEquals(null, backend.state.get("ssid:10001"));
    }

    @Test
    public void logoutFollowsTheLogoutRule() {
        // Each pair is a logout rule value and the camera type it must lead to: rule 1 gives type
        // 1 and rule 4 gives type 2, both with where 4.
        for (int[] ruleType : new int[][]{{1, 1}, {4, 2}}) {
            backend.user("10001").getAsJsonObject("rule_list").addProperty("logout", ruleType[0]);
            login("13800000001", "Jx@123456");
            settings().findViewById(R.id.exit_btn).performClick();
            Intent camera = nextStarted();
            assertEquals(TestCamera2Activity.class.getName(), camera.getComponent().getClassName());
            assertEquals(ruleType[1], camera.getIntExtra("type", 0));
            assertEquals(4, camera.getIntExtra("where", 0));
        }
        SettingActivity activity = settings();
        // A failed verification for where 4 shows the failure toast and keeps the settings screen
        // open.
        EventBus.getDefault().post(new VerifyEvent(4, false));
        assertEquals("权限验证失败无法退出当前帐号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Rule 2 asks for an SMS code in a dialog instead of opening the camera.
        backend.user("10001").getAsJsonObject("rule_list").addProperty("logout", 2);
        login("13800000001", "Jx@123456");
        settings().findViewById(R.id.exit_btn).performClick();
        waitFor(() -> backend.smsCode("13800000001") != null);
        // Taken after the code exists, so the newest dialog is the code dialog.
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.edit_code)).setText(backend.smsCode("13800000001"));
        sms.findViewById(R.id.btn_ok).performClick();
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
    }

    @Test
    public void theRowsAPaidUserSeesAndTheOtherPages() {
        SettingActivity loggedOut = settings();
        // Before login, the logout and invoice rows are hidden.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.exit_btn).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.layout_invoice).getVisibility());
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
        SettingActivity activity = settings();
        activity.findViewById(R.id.layout_invoice).performClick();
        Intent bill = nextStarted();
        assertEquals(JXBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("电子发票", bill.getStringExtra("title"));
        activity.findViewById(R.id.about_layout).performClick();
        AboutCheXueTangActivity about = launch(nextStarted());
        // The about screen shows V1.0, the same version text as the update row.
        assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0"));
        activity.findViewById(R.id.layout_privacy).performClick();
        // Privacy and user terms open the same kind of page and differ only in the fileName extra.
        assertEquals("privacy.txt", nextStarted().getStringExtra("fileName"));
        activity.findViewById(R.id.layout_userTP).performClick();
        assertEquals("userTp.txt", nextStarted().getStringExtra("fileName"));
        activity.findViewById(R.id.push_switch).performClick();
        // The default of false means the check passes only if the switch wrote true.
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isPush, false));
    }
}
