/*
 * Tests the study tab of MainActivity. One study fragment shows in main_container, or subject
 * pages show in view_pager, depending on the licence. The tests cover a paid taxi driver's
 * progress and start, a session that has expired or changed, a subject list that arrives late,
 * trial viewing for guests, and activating a bought course. studyTab builds the activity without
 * launch and waits until one of the two layouts appears.
 */
package cn.com.brivonia.transport.study;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.ui.MyProgressSeekBar;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab: StudyFragment for the licences of the default view, SmallCarStudyFragment's subject pages for the others. */
public class StudyTabsTest extends StudyTestBase {

    private MainActivity studyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A title bar inside main_container marks the single-fragment view, and view_pager marks
        // the subject pages. The wait ends on whichever appears.
        waitFor(() -> main.findViewById(R.id.main_container).findViewById(R.id.title_bar_name) != null
                || main.findViewById(R.id.view_pager) != null);
        return main;
    }

    /** A taxi driver who studied the first of the subject's two videos. */
    private void paidTaxiDriver() {
        // 180 seconds on subject 78 show as 3 minutes, with progress at 1 of 2 videos.
        log("10002", 78, 180, 3, "");
        backend.setPaid("10002", true);
        login("13900000002", "Gd@123456");
    }

    @Test
    public void aPaidDriverSeesHisMinutesAndProgressAndStartsWithTheFaceCheck() {
        paidTaxiDriver();
        MainActivity main = studyTab();
        MyProgressSeekBar progress = main.findViewById(R.id.duration_study);
        waitFor(() -> progress.getMax() == 2);
        assertEquals(1, progress.getProgress());
        assertTrue(texts(main.findViewById(R.id.main_container)).containsAll(List.of("在线学习", "出租汽车驾驶员继续教育课程", "3")));
        assertEquals(View.GONE, main.findViewById(R.id.btn_test_watch).getVisibility());
        main.findViewById(R.id.btn_start_study).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent check = nextStarted();
        assertEquals(TestCamera2Activity.class.getName(), check.getComponent().getClassName());
        assertEquals(78, check.getIntExtra("subject_id", 0));
        assertEquals(3, check.getIntExtra("type", 0));
        // where is 1 for a check started from this tab, and 2 for a check started inside the
        // player.
        assertEquals(1, check.getIntExtra("where", 0));
    }

    @Test
    public void anExpiredLoginIsToldToLogInAgainAndTheTabTurnsToTheGuestView() {
        paidTaxiDriver();
        UserBean user = UserBean.getUserBean(app);
        // Replacing the stored ssid leaves the app with a session the backend no longer accepts.
        // Starting then clears isLogin, offers a fresh login and switches the tab to the guest
        // view.
        user.ssid = "an earlier login";
        UserBean.updateUserBean(app, user);
        MainActivity main = studyTab();
        main.findViewById(R.id.btn_start_study).performClick();
        waitFor(() -> !PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isLogin, true));
        answer("重新登录");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_test_watch).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_class_progress).getVisibility());
    }

    @Test
    public void theStartChecksTheSessionOfTheAccountLoggedInSinceTheTabWasMade() {
        paidTaxiDriver();
        MainActivity main = studyTab();
        // Logging in as another account after the tab was built still lets the start succeed,
        // because it uses the current session.
        login("13800000001", "Jx@123456");
        main.findViewById(R.id.btn_start_study).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TestCamera2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSubjectPagesBearALogoutWithoutSubjectsAndASubjectListComingAfterTheTabIsGone() {
        JsonObject licence = backend.db.getAsJsonArray("licences").get(0).getAsJsonObject();
        JsonArray subjects = licence.getAsJsonArray("subjects");
        // With the licence's subjects emptied, the pages are built without subjects, and a
        // MessageEvent(2) must not make any subscriber throw.
        licence.add("subjects", new JsonArray());
        studyTab();
        EventBus.getDefault().post(new MessageEvent(2));
        assertFalse(aSubscriberThrew());

        licence.add("subjects", subjects);
        Fragment tab;
        // The activity is created and destroyed while the test holds the backend's lock. The wait
        // then requires the detached fragment's pBeans field to be filled anyway.
        synchronized (backend) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            tab = main.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
            main.pause().stop().destroy();
        }
        waitFor(() -> ReflectionHelpers.getField(tab, "pBeans") != null);
    }

    @Test
    public void aGuestWatchesTheLicencesFirstSubjectOnTrial() {
        // A guest on licence 11 gets a trial of subject 78 with type 1.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 11);
        MainActivity main = studyTab();
        main.findViewById(R.id.btn_test_watch).performClick();
        Intent course = nextStarted();
        assertEquals(StudyMainActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(78, course.getIntExtra("subjectId", 0));
        assertEquals(1, course.getIntExtra("type", 0));
    }

    @Test
    public void aLoggedInDriverNotYetActivatedActivatesTheBoughtCourseOnTheSubjectPage() {
        login("13800000001", "Jx@123456");
        MainActivity main = studyTab();
        View first = page(main, R.id.view_pager, 0);
        TabLayout subjects = main.findViewById(R.id.study_title_tabLayout);
        assertEquals("基础教育", subjects.getTabAt(0).getText().toString());
        assertEquals("诚信考核", subjects.getTabAt(1).getText().toString());
        // Not yet paid: activation is refused and is_pay stays 0. Once the backend marks the user
        // as paid, the same tap sets is_pay to 2 and restarts MainActivity.
        first.findViewById(R.id.ll_watch_course).performClick();
        waitFor(() -> "您还未购买课程，无法激活".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, UserBean.getUserBean(app).is_pay);
        backend.setPaid("10001", true);
        first.findViewById(R.id.ll_watch_course).performClick();
        waitFor(() -> UserBean.getUserBean(app).is_pay == 2);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("isFromLogin", true));
    }

    @Test
    public void aGuestWatchesASubjectOfTheContinuingEducationOnTrial() {
        // Page 1 of a guest's subject pages opens subject 108 and passes its tab title as the text
        // extra.
        View second = page(studyTab(), R.id.view_pager, 1);
        second.findViewById(R.id.ll_watch_course).performClick();
        Intent course = nextStarted();
        assertEquals(StudyMainActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(108, course.getIntExtra("subjectId", 0));
        assertEquals("诚信考核", course.getStringExtra("text"));
    }
}
