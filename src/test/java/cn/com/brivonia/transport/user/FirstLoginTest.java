/*
 * Drives FirstLoginActivity, where a first-time user gives a region, a licence class, an ID card
 * number and a name. withRegion waits for the stored area data, opens AdressActivity from the city
 * field, picks rows on its two wheels and confirms; send fills the two text fields and presses
 * login. The tests check that a Jiangxi region shows the licence class picker and sends the chosen
 * class. They also check that the form is refused for a missing region, a missing field, a
 * malformed ID card, and then a name the backend does not match, and that a MessageEvent with code
 * 1 finishes the screen.
 */
package cn.com.brivonia.transport.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstLoginTest extends AppTest {

    /** FirstLoginActivity with the region picked in AdressActivity: rows down the two wheels. */
    private FirstLoginActivity withRegion(int province, int city) {
        FirstLoginActivity activity = launch(new Intent(app, FirstLoginActivity.class));
        // The area list reaches preferences some time after launch; until it is there the picker
        // has nothing to show.
        waitFor(() -> !PreferenceUtils.getPrefString(app, PrefereStringUtil.area_content, "").isEmpty());
        activity.findViewById(R.id.text_city).performClick();
        // nextStarted gives the intent the city field started, so launching it opens the picker.
        AdressActivity adress = launch(nextStarted());
        // The province is picked before the city, each by row index from 0.
        UserTests.tapWheel(adress.findViewById(R.id.id_province), province);
        UserTests.tapWheel(adress.findViewById(R.id.id_city), city);
        adress.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the picker; the region then shows in the first-login screen's city
        // field.
        assertTrue(adress.isFinishing());
        return activity;
    }

    private void send(FirstLoginActivity activity, String idCard, String name) {
        ((EditText) activity.findViewById(R.id.login_idCard)).setText(idCard);
        ((EditText) activity.findViewById(R.id.edit_realName)).setText(name);
        activity.findViewById(R.id.btn_user_login).performClick();
    }

    @Test
    public void firstLoginWithRegionLicenceClassAndIdCard() {
        FirstLoginActivity activity = withRegion(0, 0);
        assertEquals("江西省南昌市", ((TextView) activity.findViewById(R.id.text_city)).getText().toString());
        activity.findViewById(R.id.layout_licence_title).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView titles = popup.getContentView().findViewById(R.id.list_popup);
        // Position 1 of the popup list is the second licence class, which then shows as C2.
        titles.performItemClick(null, 1, 1);
        assertEquals("C2", ((TextView) activity.findViewById(R.id.licence_title)).getText().toString());
        send(activity, "36010219900101123X", "张三");
        Intent[] main = new Intent[1];
        // The assignment inside the lambda keeps the intent that nextStarted returned, since each
        // call takes the next start.
        waitFor(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The backend stores the chosen class on user 10001, the user this ID card signs in as.
        assertEquals("C2", backend.user("10001").get("licence_title").getAsString());
        assertEquals("36010219900101123X", PreferenceUtils.getPrefString(app, PrefereStringUtil.LoginName, ""));
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
    }

    @Test
    public void theRegionNameAndIdCardAreCheckedAndOnlyJiangxiSendsALicenceClass() {
        FirstLoginActivity activity = launch(new Intent(app, FirstLoginActivity.class));
        send(activity, "440106198506152346", "李四");
        // The name and ID card are both filled, yet the form is refused for having no region.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        activity = withRegion(1, 1);
        assertEquals("广东省深圳市", ((TextView) activity.findViewById(R.id.text_city)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_licence_title).getVisibility());
        // An empty name is refused as missing information.
        send(activity, "440106198506152346", "");
        assertEquals("缺少必填信息", ShadowToast.getTextOfLatestToast());
        // The toast is checked without waiting, so this format check runs before any request; only
        // the last digit differs from the number that is accepted later.
        send(activity, "440106198506152345", "李四");
        assertEquals("身份证不合法", ShadowToast.getTextOfLatestToast());
        send(activity, "440106198506152346", "张三");
        // A well-formed number with a name the backend does not match is refused only after the
        // request returns, and no screen is started.
        waitFor(() -> "姓名与身份证号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        send(activity, "440106198506152346", "李四");
        waitFor(() -> PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, false));
        // The Shenzhen pick is stored as city 440300 on user 10002, and outside Jiangxi the
        // licence class is sent empty.
        assertEquals(440300, backend.user("10002").get("city_id").getAsInt());
        assertEquals("", backend.user("10002").get("licence_title").getAsString());
    }

    @Test
    public void closingTheLoginFlowClosesTheFirstLogin() {
        FirstLoginActivity activity = launch(new Intent(app, FirstLoginActivity.class));
        // An event with code 1 finishes the first-login screen through its subscriber.
        EventBus.getDefault().post(new MessageEvent(1));
        assertTrue(activity.isFinishing());
    }
}
