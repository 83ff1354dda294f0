/*
 * Exercises the video tab of MainActivity. Setup opens the main screen and taps the tab, and each
 * test then works on one page of the tab's view pager. The first test covers the hot grid, its
 * change button, the banner and the more button, and the intents they start. The second plays a
 * focus-list video inline, shares it, and stops it when another tab is chosen. The third destroys
 * the screen while the focus reply is held back and checks that no player is made.
 */
package cn.com.brivonia.transport.drivingknowledge;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.study.StudyTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTabTest extends StudyTestBase {
    /**
     * Kept so that tests can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openTheVideoTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_video).performClick();
    }

    private View page(int index) {
        return page(main, R.id.didi_viewPager, index);
    }

    /**
     * The fake holder never creates a surface by itself, so every registered callback gets
     * surfaceCreated by hand, as when the row's surface comes up on a device.
     */
    private static void createSurface(View row) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) row.findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static String title(AdapterView<?> list, int position) {
        return ((VideoBean) list.getItemAtPosition(position)).title;
    }

    @Test
    public void theSelectedPageShowsBannersAndGridsThatChangeAndOpenThePlayer() {
        View selected = page(0);
        AdapterView<?> hot = selected.findViewById(R.id.grid_hot_knowledge);
        waitFor(() -> hot.getCount() == 2);
        assertTrue(texts(selected).contains("雨雾天气安全驾驶"));
        assertTrue(texts(selected).contains("隧道行车要点"));
        assertEquals(View.GONE, selected.findViewById(R.id.btn_hot_more).getVisibility());
        // The change button swaps in another batch of hot items. The wait ends when the first
        // title differs.
        selected.findViewById(R.id.btn_hot_change).performClick();
        waitFor(() -> title(hot, 0).equals("高速公路跟车距离"));
        assertEquals("安全带的作用", title(hot, 1));
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        Intent player = nextStarted();
        assertEquals(KnowledgePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the whole VideoBean as the "bean" extra, here the first hot item
        // after the change.
        assertEquals("v2002", ((VideoBean) player.getSerializableExtra("bean")).cc_id);
        // The banner pager is the first child of the ad container, and its pages appear only once
        // the banner data has loaded.
        ViewPager banners = (ViewPager) ((ViewGroup) selected.findViewById(R.id.view_pager_ad)).getChildAt(0);
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        assertEquals("雨雾天气安全驾驶", ((VideoBean) nextStarted().getSerializableExtra("bean")).title);
        // The new-videos more button sits on page 1 and opens WatchMoreActivity with whichFragment
        // 1.
        page(1).findViewById(R.id.btn_new_more).performClick();
        Intent more = nextStarted();
        assertEquals(WatchMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("whichFragment", -1));
    }

    @Test
    public void theFocusPagePlaysInlineSharesAndStopsWhenTheTabHides() {
        ListView focus = page(2).findViewById(R.id.watch_point_list);
        waitFor(() -> focus.getChildCount() == 3);
        assertTrue(texts(focus).contains("雨雾天气安全驾驶"));
        View row = focus.getChildAt(0);
        row.findViewById(R.id.image_share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes out as a chooser whose wrapped intent carries the video's title at the
        // start of its text.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("雨雾天气安全驾驶"));
        createSurface(row);
        row.findViewById(R.id.btn_play).performClick();
        // players holds the media players made during the test. The first is the one the tapped
        // row started.
        waitFor(() -> players.get(0).isPlaying());
        assertEquals(View.GONE, focus.getChildAt(0).findViewById(R.id.btn_play).getVisibility());
        // Creating the second row's surface must not move the playing player off the first row's
        // holder. This is checked through the private mSurfaceHolder field.
        createSurface(focus.getChildAt(1));
        assertEquals(((SurfaceView) row.findViewById(R.id.playerSurfaceView)).getHolder(),
                ReflectionHelpers.getField(players.get(0), "mSurfaceHolder"));
        // Choosing the mine tab must pause playback. Destroying the activity must then bring the
        // player to END, the state of a released player.
        main.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> !players.get(0).isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aFocusListComingAfterTheScreenIsGoneMakesNoPlayer() throws InterruptedException {
        // Holding the backend's lock while the page is made and the activity destroyed puts the
        // focus reply after the destroy.
        synchronized (backend) {
            page(2);
            controller.pause().stop().destroy();
        }
        // The wait ends when the log shows the focus reply line. The sleep and the looper idle
        // then let any delivery posted back to the main thread run before the check.
        waitFor(() -> ShadowLog.getLogsForTag("transport").stream().anyMatch(log -> log.msg.startsWith("<-------") && log.msg.contains("didivideo/focus")));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertTrue(players.isEmpty());
    }
}
