/*
 * Robolectric tests of three small screens reached from the account pages: the driving-school
 * picker, the customer service web page and the WeChat callback activity. For the picker, the test
 * object subscribes to the default EventBus, so the event posted on confirm lands in picked.
 */
package cn.com.brivonia.transport.user;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicePagesTest extends AppTest {
    /**
     * Set by onPicked only while the test is registered; it stays null if the picker posts
     * nothing.
     */
    private MessageEvent picked;

    /**
     * EventBus finds this method only while it stays public and annotated with Subscribe.
     */
    @Subscribe
    public void onPicked(MessageEvent event) {
        picked = event;
    }

    @Test
    public void theDrivingSchoolPickerAnswersTheSchoolTurnedTo() {
        // The picker's content extra is a JSON array in which each school pairs a name with an id.
        String schools = "[{\"name\":\"南昌驾校\",\"id\":\"301\"},{\"name\":\"九江驾校\",\"id\":\"303\"}]";
        SchoolListActivity activity = launch(new Intent(app, SchoolListActivity.class).putExtra("content", schools));
        // Taps one row below the first entry, turning the wheel to the second school.
        UserTests.tapWheel(activity.findViewById(R.id.id_province), 1);
        // Registration wraps only the confirm click, and picked is read after unregistering, so
        // the event must be posted during the click itself.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.btn_confirm).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("user.bandSchool", picked.action);
        // The result joins the chosen name and id with an ampersand, here the second school and
        // 303.
        assertEquals("九江驾校&303", picked.result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCustomerServicePageOpensTheChat() {
        ICServiceActivity activity = launch(new Intent(app, ICServiceActivity.class));
        assertEquals("智能客服", ((TextView) activity.findViewById(R.id.title_bar_name)).getText().toString());
        WebView web = activity.findViewById(R.id.web_service);
        // Only the last loaded URL is compared, so any later load by the page would fail this
        // check.
        assertEquals("https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.title_img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWeChatCallbackScreenIsOpenToWeChatAndCloses() throws Exception {
        Intent callback = new Intent().setClassName(app, "cn.com.brivonia.transport.wxapi.WXEntryActivity");
        // The activity must be exported, because it is started by WeChat from outside this
        // package.
        assertTrue(app.getPackageManager().getActivityInfo(callback.getComponent(), 0).exported);
        WXEntryActivity activity = launch(callback);
        // Launched with an empty intent, it finishes on its own.
        assertTrue(activity.isFinishing());
    }
}
