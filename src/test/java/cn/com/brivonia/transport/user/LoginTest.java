/*
 * Drives LoginActivity against the test backend: the form checks, a plain password login, and the
 * extra checks that the user's rule_list login value selects. login fills the name and password,
 * ticks the agreement when asked and presses login; started waits for the next activity start. The
 * rule value chooses the path: 1 and 4 go to TestCamera2Activity, 2 to an SMS code dialog and 3 to
 * a question dialog. The login is stored and MainActivity opened only after a check passes.
 */
package cn.com.brivonia.transport.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.api.ApiServer;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private LoginActivity login(String name, String password, boolean agree) {
        // Each call launches a new activity, so every attempt starts from a fresh form apart from
        // what the activity restores.
        LoginActivity activity = launch(new Intent(app, LoginActivity.class));
        ((EditText) activity.findViewById(R.id.login_edit_userName)).setText(name);
        ((EditText) activity.findViewById(R.id.login_edit_userPassword)).setText(password);
        if (agree) {
            // Without the tick, login stops at the agreement toast.
            activity.findViewById(R.id.radioButton2).performClick();
        }
        activity.findViewById(R.id.btn_user_login).performClick();
        return activity;
    }

    private Intent started() {
        // nextStarted can return null until the request answers, so the wait keeps the first
        // non-null intent.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        login("13800000001", "Jx@123456", true);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFromLogin", false));
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
        assertEquals("13800000001", PreferenceUtils.getPrefString(app, PrefereStringUtil.LoginName, ""));
        assertEquals("Jx@123456", PreferenceUtils.getPrefString(app, PrefereStringUtil.Password, ""));
        // Licence id 9 and question city 360100 come from the backend's user record and are stored
        // at login.
        assertEquals(9, PreferenceUtils.getPrefInt(app, PrefereStringUtil.licence_id, 0));
        assertEquals(360100, PreferenceUtils.getPrefInt(app, PrefereStringUtil.QuestionCity, 0));
        assertEquals("张三", UserBean.getUserBean(app).real_name);
        // A second LoginActivity restores the saved password into its field.
        LoginActivity again = launch(new Intent(app, LoginActivity.class));
        assertEquals("Jx@123456", ((TextView) again.findViewById(R.id.login_edit_userPassword)).getText().toString());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        login("13800000001", "Jx@123456", false);
        assertEquals("请点击下方按钮同意协议", ShadowToast.getTextOfLatestToast());
        login("", "Jx@123456", true);
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        // Lengths 5 and 21 are both refused, which marks the limits on either side.
        login("13800000001", "12345", true);
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        login("13800000001", "123456789012345678901", true);
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        // A well-formed wrong password reaches the backend, so its refusal arrives later and
        // nothing is stored.
        login("13800000001", "Jx@654321", true);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    @Test
    public void aFaceOrPhotoRuleSendsTheLoginToTheCamera() {
        // Each pair is the rule value set on the user and the camera type the intent must carry: 1
        // gives type 1, and 4 gives type 2.
        int[][] ruleTypes = {{1, 1}, {4, 2}};
        for (int[] ruleType : ruleTypes) {
            backend.user("10001").getAsJsonObject("rule_list").addProperty("login", ruleType[0]);
            login("36010219900101123X", "Jx@123456", true);
            Intent camera = started();
            assertEquals(TestCamera2Activity.class.getName(), camera.getComponent().getClassName());
            assertEquals(ruleType[1], camera.getIntExtra("type", 0));
            assertEquals(3, camera.getIntExtra("where", 0));
            // The login stays unsaved while the camera check is pending.
            assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
        }
    }

    @Test
    public void anSmsRuleAsksForTheCodeSentToThePhoneBeforeTheMainScreen() {
        backend.user("10001").getAsJsonObject("rule_list").addProperty("login", 2);
        login("13800000001", "Jx@123456", true);
        // Waiting until the backend holds a code makes sure the send request has gone out before
        // the dialog is read.
        waitFor(() -> backend.smsCode("13800000001") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The phone shows masked, with only its first three and last four digits visible.
        assertEquals("138****0001", ((TextView) dialog.findViewById(R.id.text_phone)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_code)).setText("abcdef");
        // A wrong code keeps the dialog open and shows an error toast.
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(backend.smsCode("13800000001"));
        // The real code closes the dialog, stores the login and opens the main screen.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    /** The question dialog of a question rule, answered with the right option or not. */
    private Dialog answerTheQuestion(boolean right) {
        backend.user("10001").getAsJsonObject("rule_list").addProperty("login", 3);
        login("13800000001", "Jx@123456", true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.exam_choice_ll) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup choices = dialog.findViewById(R.id.exam_choice_ll);
        // The right option comes from the local question database for question id 2, with options
        // numbered from 1.
        int answer = Integer.parseInt(SqlDbUtil.selectwithId(SqlDbUtil.getInstence(app).getWritableDB(), "2").answer);
        // Right picks index answer - 1; wrong picks answer modulo the option count, which never
        // equals answer - 1 when there are two or more options. For example, with 4 options and
        // answer 4, wrong picks index 0.
        choices.getChildAt(right ? answer - 1 : answer % choices.getChildCount()).findViewById(R.id.choice_item_rl).performClick();
        shadowOf(getMainLooper()).idle();
        // Closing the dialog ends the check in both tests that use this helper.
        dialog.findViewById(R.id.close_btn).performClick();
        return dialog;
    }

    @Test
    public void aQuestionRuleAsksAQuestionBeforeTheMainScreen() {
        Dialog dialog = answerTheQuestion(true);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    @Test
    public void aWrongAnswerKeepsTheUserOut() {
        answerTheQuestion(false);
        waitFor(() -> "验证未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    @Test
    public void aNameLongerThanTheLimitIsCutToIt() {
        LoginActivity activity = launch(new Intent(app, LoginActivity.class));
        EditText name = activity.findViewById(R.id.login_edit_userName);
        name.setText("1234567890123456789");
        name.setText("1234567890123456789");
        // The 19-character text is cut to its first 18 characters.
        assertEquals("123456789012345678", name.getText().toString());
    }

    @Test
    public void theRetrofitLoginAndPhoneCheckBuildTheirRequests() {
        // Builds the Retrofit client straight against the backend URL, with string conversion and
        // RxJava 2 calls.
        ApiServer api = new Retrofit.Builder().baseUrl(backend.url()).addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiServer.class);
        // These only check that the calls can be built; nothing subscribes, so no request is sent.
        assertNotNull(api.LoginByRx("13800000001", "Jx@123456"));
        assertNotNull(api.regex("13800000001"));
    }
}
