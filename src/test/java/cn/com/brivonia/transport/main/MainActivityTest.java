/*
 * Reaches MainActivity the way a later run does, by skipping LoadingActivity, and checks which
 * fragment each bottom tab shows. tap clicks a tab, idles so the fragment transaction runs, and
 * names the single fragment in main_container that is not hidden, as returned by shown. shown
 * asserts there is exactly one such fragment, so a tab that leaves two visible fails there.
 */
package cn.com.brivonia.transport.main;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.ChangeFragmentEvent;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * The order matches the expected fragment names below, and a ChangeFragmentEvent index counts
     * along this list.
     */
    private static final int[] TABS = {R.id.tab_study, R.id.tab_exam, R.id.tab_question, R.id.tab_video,
            R.id.tab_open, R.id.tab_mine};

    /** A later launch: LoadingActivity, skipped, opens the main screen. */
    private MainActivity open() {
        // These two preferences make LoadingActivity skip consent and lead to MainActivity (see
        // LoadingActivityTest).
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.hasAgreePri, true);
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.isFirst, false);
        Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.btn_close_ad).performClick();
        return launch(nextStarted());
    }

    /** The shown fragment's class name, after tapping the tab. */
    private String tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shown(main).getClass().getSimpleName();
    }

    private static Fragment shown(MainActivity main) {
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container && !f.isHidden()) {
                visible.add(f);
            }
        }
        assertEquals(1, visible.size());
        return visible.get(0);
    }

    @Test
    public void eachTabOpensItsFragmentAndKeepsItWhileHidden() {
        MainActivity main = open();
        List<String> names = new ArrayList<>();
        for (int tab : TABS) {
            names.add(tap(main, tab));
        }
        assertEquals("[SmallCarStudyFragment, ExamFragment, QuestionBankFragment1, DidiFragment, OpenCourseFragment, MineFragment]",
                names.toString());
        tap(main, R.id.tab_exam);
        Fragment exam = shown(main);
        tap(main, R.id.tab_mine);
        tap(main, R.id.tab_exam);
        // Going back to the exam tab gives the same instance, so switching tabs hides fragments
        // instead of rebuilding them.
        assertSame(exam, shown(main));
        // Index 5 selects the sixth tab, tab_mine; the idle delivers the event's switch before
        // checking.
        EventBus.getDefault().post(new ChangeFragmentEvent(5));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("MineFragment", shown(main).getClass().getSimpleName());
    }

    @Test
    public void theStudyAndQuestionBankTabsFollowTheStoredLicence() {
        // With licence 11 stored, the study and question bank tabs show StudyFragment and
        // QuestionBankFragment instead of the small-car fragments.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.licence_id, 11);
        MainActivity main = open();
        assertEquals("StudyFragment", tap(main, R.id.tab_study));
        assertEquals("QuestionBankFragment", tap(main, R.id.tab_question));
    }
}
