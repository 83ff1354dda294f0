/*
 * Covers SplashActivity's three-page guide. On a first run it shows a privacy dialog whose second
 * link opens TPActivity with privacy.txt. Tapping the last page opens the licence choice on a
 * first run and MainActivity once isFirst is false. tapLastPage moves the pager to its last page,
 * taps the page that listens for clicks, and returns the started intent.
 */
package cn.com.brivonia.transport.main;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.user.TPActivity;
import cn.com.brivonia.transport.user.UserCheckLicenceActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    /** Turns to the guide's last page and taps it; the screen it opens. */
    private Intent tapLastPage(SplashActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        // Turning to page 2 and idling lays out the last page, so its click listener is attached
        // before the loop looks for it.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only children with a click listener are tapped; the assertions that follow expect that
        // tap to come from the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        return nextStarted();
    }

    @Test
    public void theGuideShowsThePrivacyNoticeAndItsLastPageOpensTheLicenceChoice() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.tv_dialog_span);
        // The spans are found over the whole text, and the second one is the privacy link, as the
        // fileName check confirms.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent agreement = nextStarted();
        assertEquals(TPActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("privacy.txt", agreement.getStringExtra("fileName"));
        // tv_iknow only closes the dialog; the guide stays open for the page tap that follows.
        privacy.findViewById(R.id.tv_iknow).performClick();
        assertFalse(privacy.isShowing());

        Intent next = tapLastPage(activity);
        assertEquals(UserCheckLicenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("startType", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunsSkipTheNoticeAndGoToTheMainScreen() {
        // With isFirst false no dialog is shown, and the last page leads to MainActivity with
        // isFromLogin false.
        PreferenceUtils.setPrefBoolean(app, PrefereStringUtil.isFirst, false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = tapLastPage(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFromLogin", true));
    }
}
