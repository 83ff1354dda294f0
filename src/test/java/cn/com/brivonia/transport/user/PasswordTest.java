/*
 * Covers the SMS-code password flows. One is the forgotten password, from LoginActivity through
 * ForgetPWDActivity, HasSendMegActivity and SetNewPwdActivity; the other is the logged-in change
 * that leads to ChangePasswordActivity. confirmCode launches the code screen, waits until the
 * backend holds a code and the countdown has begun, then types that code and confirms; started
 * waits for the next activity start. Other tests check the resend countdown, that destroying the
 * screen stops it, and each new-password rule in turn.
 */
package cn.com.brivonia.transport.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        // nextStarted may stay null until the request answers, so the wait keeps the first
        // non-null intent.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** HasSendMegActivity once the code is sent: the code typed and confirmed. */
    private HasSendMegActivity confirmCode(Intent intent, String phone) {
        HasSendMegActivity code = launch(intent);
        // Both conditions must hold: the backend has a code, and the countdown text, which opens
        // with a full-width bracket, has begun.
        waitFor(() -> backend.smsCode(phone) != null && text(code, R.id.text_time).startsWith("（"));
        type(code, R.id.ed_msg_code, backend.smsCode(phone));
        code.findViewById(R.id.btn_ok).performClick();
        return code;
    }

    private void newPassword(SetNewPwdActivity activity, String password, String again) {
        type(activity, R.id.new_pwd, password);
        type(activity, R.id.new_pwd_again, again);
        activity.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void aForgottenPasswordIsSetAgainThroughAnSmsCode() {
        LoginActivity login = launch(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.text_forget_pwd).performClick();
        ForgetPWDActivity forget = launch(nextStarted());
        assertEquals("找回密码", text(forget, R.id.title_bar_name));
        type(forget, R.id.edit_phone, "13800000001");
        forget.findViewById(R.id.btn_find_pwd).performClick();
        HasSendMegActivity code = confirmCode(nextStarted(), "13800000001");
        assertEquals("手机号：13800000001", text(code, R.id.text_phone));
        // The confirmed code starts SetNewPwdActivity.
        SetNewPwdActivity set = launch(started());
        assertEquals("设置新密码", text(set, R.id.title_bar_name));
        newPassword(set, "Nw@2024abc", "Nw@2024abc");
        Intent back = started();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Every screen of the flow is finished, so only the new LoginActivity is left.
        assertTrue(set.isFinishing() && code.isFinishing() && forget.isFinishing() && login.isFinishing());
        // The backend holds the new password, and the next login with it reaches the main screen.
        assertEquals("Nw@2024abc", backend.user("10001").get("password").getAsString());
        LoginActivity again = launch(back);
        type(again, R.id.login_edit_userName, "13800000001");
        type(again, R.id.login_edit_userPassword, "Nw@2024abc");
        again.findViewById(R.id.radioButton2).performClick();
        again.findViewById(R.id.btn_user_login).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theCodeCanBeSentAgainOnceTheCountdownEndsOrTheSendingFails() {
        Bundle extras = new Bundle();
        extras.putString("phone", "13700000000");
        extras.putInt("openType", 0);
        HasSendMegActivity code = launch(new Intent(app, HasSendMegActivity.class).putExtras(extras));
        // No backend user has this phone, so sending fails at once and the resend link is offered
        // without a countdown.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新发送", text(code, R.id.text_time));
        assertTrue(code.findViewById(R.id.text_time).isClickable());
        // Giving user 10001 this phone lets the resend succeed.
        backend.user("10001").addProperty("phone", "13700000000");
        code.findViewById(R.id.text_time).performClick();
        waitFor(() -> text(code, R.id.text_time).startsWith("（"));
        assertFalse(code.findViewById(R.id.text_time).isClickable());
        // 121 seconds is enough to cover the countdown, after which the link is clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("重新发送", text(code, R.id.text_time));
        assertTrue(code.findViewById(R.id.text_time).isClickable());
        // A code that was never sent is refused, and nothing is started.
        type(code, R.id.ed_msg_code, "abcdef");
        code.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        Bundle extras = new Bundle();
        extras.putString("phone", "13800000001");
        extras.putInt("openType", 0);
        ActivityController<HasSendMegActivity> screen = Robolectric.buildActivity(HasSendMegActivity.class,
                new Intent(app, HasSendMegActivity.class).putExtras(extras)).setup();
        waitFor(() -> text(screen.get(), R.id.text_time).startsWith("（"));
        String shown = text(screen.get(), R.id.text_time);
        // After destroy, the text must stay the same over three more seconds, which shows that the
        // countdown's callbacks have stopped.
        screen.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(screen.get(), R.id.text_time));
    }

    @Test
    public void theNewPasswordRules() {
        Bundle extras = new Bundle();
        extras.putInt("openType", 0);
        extras.putString("phone", "13800000001");
        extras.putString("code", "123456");
        SetNewPwdActivity set = launch(new Intent(app, SetNewPwdActivity.class).putExtras(extras));
        // Each case is the new password, the confirmation and the expected toast: empty, 7
        // characters, a Chinese character, no special character, no uppercase letter, an empty
        // confirmation, and a mismatch.
        String[][] cases = {{"", "", "请输入新密码!"}, {"Nw@2024", "Nw@2024", "新密码长度不够!"},
                {"Nw@2024密码", "Nw@2024密码", "密码不能包含中文"}, {"Nw2024abcd", "Nw2024abcd", "密码必须包含大小写字母、数字和特殊字符"},
                {"nw@2024abc", "nw@2024abc", "密码必须包含大小写字母、数字和特殊字符"}, {"Nw@2024abc", "", "请确认密码!"},
                {"Nw@2024abc", "Nw@2024abd", "密码不一致"}};
        for (String[] c : cases) {
            newPassword(set, c[0], c[1]);
            // The password is passed as the message, so a failing case names itself.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        // An extra second lets any delayed start run before checking that none happened and that
        // the stored password is unchanged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
        assertEquals("Jx@123456", backend.user("10001").get("password").getAsString());
    }

    @Test
    public void aLoggedInUserSetsTheLoginPasswordAfterTheSmsCheck() {
        login("13800000001", "Jx@123456");
        Bundle extras = new Bundle();
        // openType 2 leads from the code screen to ChangePasswordActivity, whose screen shows its
        // own title.
        extras.putInt("openType", 2);
        extras.putString("phone", "13800000001");
        confirmCode(new Intent(app, HasSendMegActivity.class).putExtras(extras), "13800000001");
        Intent change = started();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        SetNewPwdActivity set = launch(change);
        assertEquals("设置登录密码", text(set, R.id.title_bar_name));
        newPassword(set, "Ch@2024xyz", "Ch@2024xyz");
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // isFromLogin is true, and the new password is saved on the backend and in preferences.
        assertTrue(main.getBooleanExtra("isFromLogin", false));
        assertEquals("Ch@2024xyz", backend.user("10001").get("password").getAsString());
        assertEquals("Ch@2024xyz", PreferenceUtils.getPrefString(app, PrefereStringUtil.Password, ""));
    }
}
