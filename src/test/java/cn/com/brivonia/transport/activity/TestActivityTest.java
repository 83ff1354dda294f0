/*
 * Checks TestActivity_. The server field shows the backend URL, and the three play-rule boxes
 * reflect and rewrite the stored user's rule_list. Picking the outer test server puts its URL in
 * the field, in URLUtils.BASE_URL and in the server_url preference. Without a login, a rule click
 * only toasts.
 */
package cn.com.brivonia.transport.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.URLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The test settings (TestActivity_): the server, and the play rules of the stored user. */
public class TestActivityTest extends AppTest {

    private TestActivity_ open() {
        // The intent comes from the generated TestActivity_ builder, as the app's own starters
        // would make it.
        return Robolectric.buildActivity(TestActivity_.class, TestActivity_.intent(app).get()).setup().get();
    }

    @Test
    public void choosesTheServerAndThePlayRules() throws Exception {
        login("13800000001", "Jx@123456");
        TestActivity_ settings = open();
        EditText server = settings.findViewById(R.id.et_server);
        assertEquals(backend.url(), server.getText().toString());
        CheckBox order = settings.findViewById(R.id.cb_play_order);
        CheckBox seek = settings.findViewById(R.id.cb_play_seek);
        CheckBox verify = settings.findViewById(R.id.cb_play_verify);
        // For the default user, the order and verify boxes start checked and seek starts
        // unchecked; each click flips one box and writes it into the stored UserBean.
        assertTrue(order.isChecked());
        assertFalse(seek.isChecked());
        assertTrue(verify.isChecked());
        order.performClick();
        seek.performClick();
        verify.performClick();
        UserBean user = UserBean.getUserBean(app);
        // After the three clicks, order is 0, drag is 1 from the seek box, and start is 1 from the
        // now unchecked verify box.
        assertEquals(0, user.rule_list.order);
        assertEquals(1, user.rule_list.drag);
        assertEquals(1, user.rule_list.start);
        settings.findViewById(R.id.rb_outer_test).performClick();
        assertEquals("http://offline.transport-app.example/", server.getText().toString());
        assertEquals("http://offline.transport-app.example/", URLUtils.BASE_URL);
        // The preference holds the same URL as URLUtils.BASE_URL.
        assertEquals(URLUtils.BASE_URL, PreferenceUtils.getPrefString(app, "server_url", ""));
    }

    @Test
    public void thePlayRulesWaitForALogin() {
        TestActivity_ settings = open();
        settings.findViewById(R.id.cb_play_order).performClick();
        assertEquals("need login first", ShadowToast.getTextOfLatestToast());
        // With no stored user, rule_list stays null.
        assertEquals(null, UserBean.getUserBean(app).rule_list);
    }
}
