/*
 * Starts LoadingActivity from the package's launcher intent and follows where it goes: the
 * first-run consent dialog, the skip countdown, and the screen it finally opens. launch first
 * asserts that the launch intent names LoadingActivity, then builds the activity through setup.
 * Each test picks a path by setting the hasAgreePri and isFirst preferences before launch.
 */
package cn.com.brivonia.transport.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.UserCheckLicenceActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadingActivityTest extends AppTest {

    private LoadingActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    @Test
    public void consentThenCountdownOpensTheLicenceChoiceOnTheFirstRun() {
        // Trace: after agreeing, 1.5 seconds in, the skip label reads 跳过 4 and nothing has
        // started. Four more seconds, 5.5 in all, start UserCheckLicenceActivity with startType 0
        // and finish the loading screen.
        LoadingActivity activity = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_agree).performClick();
        assertTrue(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.hasAgreePri, false));
        assertFalse(consent.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView skip = activity.findViewById(R.id.btn_close_ad);
        assertEquals("跳过 4", skip.getText().toString());
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = nextStarted();
        assertEquals(UserCheckLicenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("startType", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningClosesTheScreenAndStoresNothing() {
        // Declining finishes the screen without storing consent. No screen starts in the 6 seconds
        // after, so the countdown never ran.
        LoadingActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.getPrefBoolean(app, PrefereStringUtil.hasAgreePri, false));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    @Test
    public void laterRunsSkipStraightToTheMainScreen() {
        // With consent stored and isFirst false, no dialog shows, and skipping goes straight to
        // MainActivity with isFromLogin false.
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.hasAgreePri, true);
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.isFirst, false);
        LoadingActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_close_ad).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFromLogin", true));
        // Six more seconds start nothing further, so skipping stops the countdown from opening a
        // second screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    @Test
    public void aScreenRecreatedDuringTheCountdownMovesOnOnce() {
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.hasAgreePri, true);
        // Built without the launcher intent, with consent stored and isFirst left unset, so the
        // countdown leads to the licence choice.
        ActivityController<LoadingActivity> screen = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Recreating 2 seconds into the countdown must still give exactly one start. Two starts
        // would fail the final assertNull.
        screen.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(UserCheckLicenceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }
}
