package cn.com.brivonia.transport.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000001", "Jx@123456");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePhoneIsChangedFromTheProfileWithACodeSentToTheNewPhone() {
        UserInfoActivity info = launch(new Intent(app, UserInfoActivity.class));
        assertEquals("13800000001", text(info, R.id.text_phone));
        assertEquals("张三", text(info, R.id.text_real_name));
        info.findViewById(R.id.layout_phone).performClick();
        ForgetPWDActivity phone = launch(nextStarted());
        assertEquals("更换手机号", text(phone, R.id.title_bar_name));
        type(phone, R.id.edit_phone, "13900000002");
        phone.findViewById(R.id.btn_find_pwd).performClick();
        HasSendMegActivity taken = launch(nextStarted());
        waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        taken.findViewById(R.id.title_img_back).performClick();
        type(phone, R.id.edit_phone, "13700000009");
        phone.findViewById(R.id.btn_find_pwd).performClick();
        HasSendMegActivity code = launch(nextStarted());
        waitFor(() -> backend.smsCode("13700000009") != null);
        type(code, R.id.ed_msg_code, backend.smsCode("13700000009"));
        code.findViewById(R.id.btn_ok).performClick();
        waitFor(code::isFinishing);
        assertTrue(phone.isFinishing());
        assertFalse(info.isFinishing());
        assertEquals("13700000009", text(info, R.id.text_phone));
        assertEquals("13700000009", UserBean.getUserBean(app).phone);
        assertEquals("13700000009", PreferenceUtils.getPrefString(app, PrefereStringUtil.LoginName, ""));
        assertEquals("13700000009", backend.user("10001").get("phone").getAsString());
    }

    @Test
    public void aPhoneIsBoundWithTheOldFormAndItsCode() {
        ChangePhoneActivity activity = launch(new Intent(app, ChangePhoneActivity.class));
        activity.findViewById(R.id.btn_get_phone_code).performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "1380000");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_phone, "13900000002");
        activity.findViewById(R.id.btn_get_phone_code).performClick();
        waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.edit_phone, "13700000009");
        activity.findViewById(R.id.btn_get_phone_code).performClick();
        waitFor(() -> text(activity, R.id.btn_get_phone_code).startsWith("重新发送5"));
        assertFalse(activity.findViewById(R.id.btn_get_phone_code).isClickable());
        type(activity, R.id.phone_code, backend.smsCode("13700000009"));
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("13700000009", PreferenceUtils.getPrefString(app, "phone", ""));
        assertEquals("13700000009", backend.user("10001").get("phone").getAsString());
    }
}
