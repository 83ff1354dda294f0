/*
 * Checks the mine tab of MainActivity for a logged-out user, a logged-in user and a paid user.
 * mineTab launches the main screen, selects the tab and waits until the exam count text is filled,
 * which shows that the subject data has arrived. opened presses a view and returns the class name
 * of the activity it started. For the logged-in user, the answer rate comes from rows written into
 * the question bank's answer database before the tab opens. For the paid user, study minutes
 * replace the rate and the review screen is offered.
 */
package cn.com.brivonia.transport.user;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.JXBillActivity;
import cn.com.brivonia.transport.activity.JXReViewActivity;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.ewm.EWMActivity;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.user.bean.UserBean;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /** The mine tab as the main screen shows it, once its subject list has come. */
    private MainActivity mineTab() {
        // With isFromLogin false, the main screen is opened as a plain launch.
        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("isFromLogin", false));
        main.findViewById(R.id.tab_mine).performClick();
        // The count text stays empty until the subject list arrives.
        waitFor(() -> text(main, R.id.tv_exam_num).length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Expects the click to have started an activity; if it did not, nextStarted gives null and
        // this line throws.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheTabOffersLoginAndItsLinks() {
        MainActivity main = mineTab();
        List<String> shown = texts(main.findViewById(R.id.main_container));
        assertTrue(shown.contains("登录/注册"));
        assertTrue(shown.contains("车型：货运"));
        assertEquals("答题率", text(main, R.id.tv_acc_text));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.menu_top_rl));
        main.findViewById(R.id.menu_changepassword_rl).performClick();
        // Changing the password needs a login, so only a toast shows.
        assertEquals("请登录后进行操作！", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.my_car_type).performClick();
        Intent licence = nextStarted();
        assertEquals(UserCheckLicenceActivity.class.getName(), licence.getComponent().getClassName());
        // The licence screen is started with startType 1 from this tab.
        assertEquals(1, licence.getIntExtra("startType", 0));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.layout_setting));
        main.findViewById(R.id.menu_ETC).performClick();
        JXBillActivity etc = launch(nextStarted());
        assertEquals("ETC业务办理", ((TextView) etc.findViewById(R.id.title_bar_name)).getText().toString());
        // The web view's last loaded URL shows which page the ETC entry opens.
        assertEquals("https://mag.96533.com:8243/xsbk-h5/#/?sign_type=12&trx_oper=GZ001",
                shadowOf(etc.<android.webkit.WebView>findViewById(R.id.web_service)).getLastLoadedUrl());
    }

    @Test
    public void loggedInTheTabShowsTheUserAndTheAnswerRateOfEachSubject() {
        login("13800000001", "Jx@123456");
        // preLoad sets up answer.db before the inserts below write to its answer table.
        QuestionBankHelper.preLoad(app);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("answer.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int id = 1; id <= 3; id++) {
            // Three answered questions for subject 107 and car type 9, each with current 1.
            db.execSQL("insert into answer (q_id, current, toptype_id, cartype) values (?, 1, 107, 9)", new Object[]{id});
        }
        db.close();
        MainActivity main = mineTab();
        assertTrue(texts(main.findViewById(R.id.main_container)).contains("张三"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_login).getVisibility());
        // Three of five questions are done, and 3/5 gives 60.0%.
        assertEquals("3/5", text(main, R.id.tv_exam_num));
        assertEquals("60.0%", text(main, R.id.tv_acc_num));
        // The other subject has no answer rows, so both the count and the rate fall to zero.
        main.findViewById(R.id.tv_less_4).performClick();
        assertEquals("0/5", text(main, R.id.tv_exam_num));
        assertEquals("0.0%", text(main, R.id.tv_acc_num));
        // The review entry stays hidden for an unpaid user.
        assertEquals(View.GONE, main.findViewById(R.id.layout_review).getVisibility());
        main.findViewById(R.id.menu_top_rl).performClick();
        UserInfoActivity info = launch(nextStarted());
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "36010219900101123X", "13800000001")));
        main.findViewById(R.id.menu_changepassword_rl).performClick();
        Intent code = nextStarted();
        assertEquals(HasSendMegActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(2, code.getIntExtra("openType", 0));
        assertEquals("13800000001", code.getStringExtra("phone"));
        // With the stored phone cleared, the password entry shows the no-phone hint dialog and
        // does not start the code screen.
        UserBean noPhone = UserBean.getUserBean(app);
        noPhone.phone = "";
        UserBean.updateUserBean(app, noPhone);
        main.findViewById(R.id.menu_changepassword_rl).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_phone), ((TextView) hint.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void aPaidUserSeesStudyMinutesAndTheReview() {
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
        MainActivity main = mineTab();
        // For a paid user, the rate field shows study minutes once its request answers.
        waitFor(() -> text(main, R.id.tv_acc_num).equals("0分钟"));
        // After size 0 and event 10 refresh the tab, the minutes and the label are unchanged.
        QuestionBankHelper.size = 0;
        EventBus.getDefault().post(new MessageEvent(10));
        assertEquals("0分钟", text(main, R.id.tv_acc_num));
        assertEquals("已完成学时", text(main, R.id.tv_acc_text));
        assertEquals(View.GONE, main.findViewById(R.id.my_car_type).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_exam_average).getVisibility());
        assertEquals(EWMActivity.class.getName(), opened(main, R.id.menu_ewm_rl));
        main.findViewById(R.id.layout_review).performClick();
        JXReViewActivity review = launch(nextStarted());
        waitFor(() -> ((TextView) review.findViewById(R.id.text_part1)).length() > 0);
        String part1 = ((TextView) review.findViewById(R.id.text_part1)).getText().toString();
        // part1 is passed as the message, so a failure shows the whole text.
        assertTrue(part1, part1.startsWith("科目一：未推送\n总课时：3\n已学课时：0"));
        assertFalse(((TextView) review.findViewById(R.id.text_part4)).getText().toString().isEmpty());
    }
}
