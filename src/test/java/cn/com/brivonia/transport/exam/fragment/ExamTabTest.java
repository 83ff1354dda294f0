/*
 * Opens MainActivity, switches to the exam tab, and checks ExamFragment: its banners, the subject
 * tabs or the city picker depending on the licence, and the intents its practice menu starts.
 * examTab keeps the launched activity in main and finds the fragment among those attached. menu
 * takes the view of the child fragment that is not hidden, which is the current subject's menu.
 * tap clicks a menu entry and returns the started intent, or null when none starts. Tests that
 * depend on licence, login or backend state set it before calling examTab.
 */
package cn.com.brivonia.transport.exam.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.ExamBeforeActivity;
import cn.com.brivonia.transport.exam.ExamCheckActivity;
import cn.com.brivonia.transport.exam.ExamGameActivity;
import cn.com.brivonia.transport.exam.ExamMainActivity;
import cn.com.brivonia.transport.exam.ExamRecordActivity;
import cn.com.brivonia.transport.exam.QuestionTagListActivity;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.popupwindow.CopyTaoBaoWindow;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam tab of MainActivity and the practice menu of each subject. */
public class ExamTabTest extends AppTest {
    private MainActivity main;

    private ExamFragment examTab() {
        main = launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_exam).performClick();
        // Idling runs the fragment transaction started by the tab click before the fragments are
        // listed.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExamFragment) {
                return (ExamFragment) fragment;
            }
        }
        // Fails the test when no ExamFragment is attached.
        throw new AssertionError("no exam tab");
    }

    /** The practice menu on show. */
    private View menu(ExamFragment tab) {
        // Idling applies a pending subject switch, so the visible child is the menu of the subject
        // just chosen.
        shadowOf(getMainLooper()).idle();
        for (Fragment table : tab.getChildFragmentManager().getFragments()) {
            if (!table.isHidden()) {
                return table.getView();
            }
        }
        throw new AssertionError("no menu");
    }

    private Intent tap(View menu, int id) {
        menu.findViewById(id).performClick();
        return nextStarted();
    }

    private void assertOpens(Intent intent, Class<?> screen, int subjectId) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(subjectId, intent.getIntExtra("subjectId", 0));
    }

    @Test
    public void examTabShowsBannersAndTheLicencesSubjects() {
        ExamFragment tab = examTab();
        View root = tab.getView();
        assertEquals("考试", ((TextView) root.findViewById(R.id.title_bar_name)).getText().toString());
        // The banner pager is the first child of view_pager_ad. The test waits until its adapter
        // exists and holds one banner.
        ViewPager banners = (ViewPager) ((ViewGroup) root.findViewById(R.id.view_pager_ad)).getChildAt(0);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        // With the default licence the subject tabs show and the city selector is gone; licence 16
        // reverses both, as the next test checks.
        assertEquals(View.VISIBLE, root.findViewById(R.id.main_tab_group).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.text_city_select).getVisibility());
        assertOpens(tap(menu(tab), R.id.coach_order), ExamMainActivity.class, 107);
        // Picking exam_course2 moves the menu from subject 107 to 108.
        root.findViewById(R.id.exam_course2).performClick();
        assertOpens(tap(menu(tab), R.id.coach_order), ExamMainActivity.class, 108);
    }

    @Test
    public void netCarCitiesOtherThanTheUsersOfferTheShops() {
        // A guest with licence 16 starts at 全国. Picking city row 1 opens a purchase window instead
        // of switching city, and its buy button replaces it with the copy window. No NetCarCityId
        // is stored, so the read falls back to 0.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 16);
        View root = examTab().getView();
        TextView city = root.findViewById(R.id.text_city_select);
        assertEquals(View.GONE, root.findViewById(R.id.main_tab_group).getVisibility());
        waitFor(() -> "全国".contentEquals(city.getText()));
        city.performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        GridView cities = picker.getContentView().findViewById(R.id.window_grid);
        cities.performItemClick(null, 1, 1);
        PopupWindow buy = shadowOf(app).getLatestPopupWindow();
        assertTrue(buy.isShowing() && buy != picker);
        buy.getContentView().findViewById(R.id.btn_buy).performClick();
        PopupWindow copy = shadowOf(app).getLatestPopupWindow();
        assertTrue(copy instanceof CopyTaoBaoWindow && copy.isShowing() && !buy.isShowing());
        assertEquals(0, PreferenceUtils.getPrefInt(app, PrefereStringUtil.NetCarCityId, 0));
    }

    @Test
    public void paidNetCarLearnersChooseTheCountryOrTheirOwnCity() {
        // A paid, logged-in user with licence 16 starts on their own city. Row 0, 全国, is applied
        // and stored as NetCarCityName. Row 2 opens another popup and leaves the shown city
        // unchanged.
        backend.user("10001").addProperty("licence_id", 16);
        backend.setPaid("10001", true);
        login("13800000001", "Jx@123456");
        TextView city = examTab().getView().findViewById(R.id.text_city_select);
        waitFor(() -> "南昌市".contentEquals(city.getText()));
        city.performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        GridView cities = picker.getContentView().findViewById(R.id.window_grid);
        cities.performItemClick(null, 0, 0);
        assertEquals("全国", city.getText().toString());
        assertEquals("全国", PreferenceUtils.getPrefString(app, PrefereStringUtil.NetCarCityName, ""));
        city.performClick();
        cities.performItemClick(null, 2, 2);
        assertTrue(shadowOf(app).getLatestPopupWindow() != picker);
        assertEquals("全国", city.getText().toString());
    }

    @Test
    public void practiceMenuOpensEachPractice() {
        View menu = menu(examTab());
        Intent order = tap(menu, R.id.coach_order);
        assertOpens(order, ExamMainActivity.class, 107);
        // Ordered practice opens with typeId 2, the same as knowledge testing below. The wrong,
        // collected and not-done practices use 5, 6 and 8.
        assertEquals(2, order.getIntExtra("typeId", 0));
        assertOpens(tap(menu, R.id.coach_type), ExamCheckActivity.class, 107);
        assertEquals(2, tap(menu, R.id.linear_knowledge_test).getIntExtra("typeId", 0));
        assertOpens(tap(menu, R.id.linear_special_test), QuestionTagListActivity.class, 107);
        assertEquals(5, tap(menu, R.id.linear_wrong_test).getIntExtra("typeId", 0));
        assertEquals(6, tap(menu, R.id.linear_collect_test).getIntExtra("typeId", 0));
        assertEquals(8, tap(menu, R.id.linear_not_do_test).getIntExtra("typeId", 0));
        assertOpens(tap(menu, R.id.linear_record_test), ExamRecordActivity.class, 107);
        assertOpens(tap(menu, R.id.linear_game_test), ExamGameActivity.class, 107);
        Intent mock = tap(menu, R.id.main_exam_moni);
        assertOpens(mock, ExamBeforeActivity.class, 107);
        assertEquals(1, mock.getIntExtra("examType", 0));
        // With the default licence the self test starts nothing and only shows a coming-soon
        // toast.
        assertNull(tap(menu, R.id.relative_come_test_self));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mockExamWaitsForTheWholeCourseWhenTheRulesAskForIt() {
        // Setting the rule's exam flag to 1 for the user blocks the mock exam with a toast until
        // all courses are finished, so no screen starts.
        backend.user("10001").getAsJsonObject("rule_list").addProperty("exam", 1);
        login("13800000001", "Jx@123456");
        View menu = menu(examTab());
        menu.findViewById(R.id.main_exam_moni).performClick();
        waitFor(() -> "请先学完全部课程再参加模拟考试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void selfTestIsForLoggedInSmallCarLearners() {
        // Licence 2 as a guest: the self test asks to log in, and dialog_ok opens LoginActivity.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 2);
        View guestMenu = menu(examTab());
        guestMenu.findViewById(R.id.relative_come_test_self).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.dialog_ok).performClick();
        assertEquals("cn.com.brivonia.transport.user.LoginActivity", nextStarted().getComponent().getClassName());

        // A subject with id 1 is added so the logged-in self test has a subject to open.
        backend.db.getAsJsonArray("subjects").add(new JsonParser().parse("{\"id\": 1, \"name\": \"科目一\", \"tags\": [], \"chapters\": []}"));
        backend.user("10001").addProperty("licence_id", 2);
        login("13800000001", "Jx@123456");
        View menu = menu(examTab());
        menu.findViewById(R.id.relative_come_test_self).performClick();
        // Waits for a new dialog, other than the earlier login dialog, to show once loading ends.
        waitFor(() -> ShadowDialog.getLatestDialog() != login && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        Intent selfTest = nextStarted();
        assertOpens(selfTest, ExamBeforeActivity.class, 1);
        // The self test opens the notice with examType 2 and a paper of type 2, unlike the mock
        // exam's examType 1.
        assertEquals(2, selfTest.getIntExtra("examType", 0));
        assertEquals(2, ((ExamPaperBean) selfTest.getSerializableExtra("bean")).type);
    }
}
