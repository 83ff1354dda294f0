/*
 * Robolectric tests of UserCheckLicenceActivity, the licence choice screen, opened with startType
 * 0 for the first run and 1 from the mine tab. pick finds a licence by its text in the grids
 * nested in the list rows and clicks it. confirm presses the confirm button and returns the
 * activity intent it started, or null if none. Tests with a login check that the choice reaches
 * both the backend and the stored UserBean. The last test drives LicenceListAdapter directly to
 * check how a reused row is filled.
 */
package cn.com.brivonia.transport.user;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.user.bean.LicenceBean;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCheckLicenceActivityTest extends AppTest {

    private UserCheckLicenceActivity open(int startType) {
        Intent intent = new Intent(app, UserCheckLicenceActivity.class).putExtra("startType", startType);
        return Robolectric.buildActivity(UserCheckLicenceActivity.class, intent).setup().get();
    }

    /** Taps the licence in the list's grids, as the user picks it. */
    private void pick(UserCheckLicenceActivity activity, String name) {
        ListView list = activity.findViewById(R.id.licence_list);
        // Only list rows present as child views are searched, so a licence in a row not laid out
        // is reported as not listed.
        for (int row = 0; row < list.getChildCount(); row++) {
            GridView grid = list.getChildAt(row).findViewById(R.id.gd_item_children);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (texts(grid.getChildAt(i)).contains(name)) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    // Idles the main looper so the work posted by the click is done before the
                    // caller confirms.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Fails the test with the name when no grid shows it.
        throw new AssertionError(name + " not listed");
    }

    private Intent confirm(UserCheckLicenceActivity activity) {
        activity.findViewById(R.id.course_type_btn).performClick();
        // Null when the click started no activity, which the tests use to prove that nothing was
        // opened.
        return nextStarted();
    }

    @Test
    public void theFirstRunStoresThePickAndOpensTheMainScreen() {
        UserCheckLicenceActivity activity = open(0);
        assertTrue(texts(activity.findViewById(R.id.licence_list)).contains("继续教育"));
        // 出租汽车 is stored as licence id 11, as checked below.
        pick(activity, "出租汽车");
        Intent next = confirm(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so the extra must be present and false.
        assertFalse(next.getBooleanExtra("isFromLogin", true));
        assertEquals(11, PreferenceUtils.getPrefInt(app, PrefereStringUtil.licence_id, 0));
        // The first-run flag must be cleared after this pick.
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.isFirst, true));
    }

    @Test
    public void fromTheMineTabTheSameLicenceJustClosesTheScreen() {
        UserCheckLicenceActivity activity = open(1);
        // With no login and no new pick, confirm opens nothing and the screen closes with a toast.
        assertNull(confirm(activity));
        assertTrue(activity.isFinishing());
        assertEquals("已是所选车型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedInUsersNewLicenceIsSentToTheServerFirst() {
        login("13900000002", "Gd@123456");
        UserCheckLicenceActivity activity = open(1);
        pick(activity, "道路货物运输");
        activity.findViewById(R.id.course_type_btn).performClick();
        // The stored user reaches licence 9 only after the server answers, so the test waits for
        // it before reading the next intent.
        waitFor(() -> UserBean.getUserBean(app).licence_id == 9);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(9, backend.user("10002").get("licence_id").getAsInt());
    }

    @Test
    public void aPaidUserCannotChangeLicence() {
        backend.setPaid("10002", true);
        login("13900000002", "Gd@123456");
        UserCheckLicenceActivity activity = open(1);
        pick(activity, "道路货物运输");
        assertNull(confirm(activity));
        assertEquals("该用户不可以更改报考类型", ShadowToast.getTextOfLatestToast());
        // The stored licence stays 11, unchanged by the refused pick.
        assertEquals(11, UserBean.getUserBean(app).licence_id);
    }

    @Test
    public void aRowReusedForAGroupWithoutChildrenShowsNoneOfTheFormerGroup() {
        UserCheckLicenceActivity activity = open(0);
        ListView list = activity.findViewById(R.id.licence_list);
        LicenceListAdapter adapter = (LicenceListAdapter) list.getAdapter();
        LicenceBean empty = new LicenceBean();
        // A list whose second group is an empty LicenceBean, to check a row that first showed a
        // full group.
        LicenceListAdapter mixed = new LicenceListAdapter(activity, Arrays.asList((LicenceBean) adapter.getItem(0), empty), 0);
        // The view for row 0 is passed as the convertView for row 1, the way a ListView recycles
        // rows.
        View row = mixed.getView(1, mixed.getView(0, null, list), list);
        // Both the group name and the child grid's adapter must be reset, not carried over from
        // group 0.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_item_prent)).getText().toString());
        assertNull(((GridView) row.findViewById(R.id.gd_item_children)).getAdapter());
    }
}
