/*
 * Hosts each news list fragment in a bare FragmentActivity and checks its loading, paging,
 * pull-to-refresh and row taps, plus the article screen a row opens. Each list's adapter has a
 * refresh header at position 0 and a load-more footer at the end, so rows, row and tap shift
 * indexes by one. The last test makes each fragment's view again through again(...) and checks
 * that the first page appears once and is not added to rows already loaded.
 */
package cn.com.brivonia.transport.news;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.news.bean.NewsBean;
import cn.com.brivonia.transport.study.bean.DivBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The news lists (no screen hosts them yet, so each runs in a plain activity) and the article. */
public class NewsListsTest extends AppTest {

    private ListView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, so getView is set when the next line
        // reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.news1_mListView);
    }

    /** The rows between the list's refresh header and its load-more footer. */
    private int rows(ListView list) {
        // Subtracts the header and footer, so a list with count 7 has 5 rows.
        return list.getAdapter().getCount() - 2;
    }

    private NewsBean row(ListView list, int index) {
        return (NewsBean) list.getItemAtPosition(index + 1);
    }

    private void tap(ListView list, int index) {
        list.performItemClick(null, index + 1, index + 1);
    }

    /**
     * All four events share one timestamp: a press at y 10, a small move to 20, a drag to 400, and
     * a release. This 390-pixel pull from the top starts a refresh.
     */
    private void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void safetyNewsPagesRefreshAndOpenTheArticle() {
        ListView list = host(IndustryFragment.instance());
        // The safety list's first page has 5 rows.
        waitFor(() -> rows(list) == 5);
        assertEquals("雨季行车安全提示", row(list, 0).title);
        ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
        waitFor(() -> rows(list) == 6);
        assertEquals("冬季冰雪路面驾驶", row(list, 5).title);
        // Pulling down reloads only the first page, so the count drops back from 6 to 5.
        pullDown(list);
        waitFor(() -> rows(list) == 5);
        assertEquals("雨季行车安全提示", row(list, 0).title);

        tap(list, 0);
        Intent intent = nextStarted();
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 0 opens its article by content_id 101; the article shows that title and date.
        assertEquals("101", intent.getStringExtra("content_id"));
        InfoDetailActivity detail = launch(intent);
        TextView title = detail.findViewById(R.id.info_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("雨季行车安全提示", title.getText().toString());
        assertEquals("2024-05-06", ((TextView) detail.findViewById(R.id.info_time)).getText().toString());
        // The body loads into the WebView as data with a base URL, and the check finds the 90%
        // width and the article text in it.
        String html = shadowOf((WebView) detail.findViewById(R.id.info_content)).getLastLoadDataWithBaseURL().data;
        assertEquals(true, html.contains("width=\"90%\"") && html.contains("雨天路面湿滑"));
    }

    @Test
    public void roadCoursesPlayTheirVideoOrOpenTheArticleOfTheirId() {
        // The road list for index 0 has 3 rows. Row 0 plays its video with type 3 and a DivBean
        // carrying the video id and course name, while row 2 opens article 105.
        ListView list = host(HighWayFragment.instance(0));
        waitFor(() -> list.getAdapter() != null && rows(list) == 3);
        tap(list, 0);
        Intent play = nextStarted();
        assertEquals("demo.play.MediaPlayActivity", play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("type", 0));
        DivBean divBean = (DivBean) play.getSerializableExtra("divBean");
        assertEquals("v3001", divBean.video_ccid);
        assertEquals("山区道路驾驶", divBean.course_name);

        tap(list, 2);
        Intent article = nextStarted();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("105", article.getStringExtra("content_id"));
    }

    @Test
    public void aViewMadeAgainShowsTheFirstRowsOnce() {
        IndustryFragment safety = IndustryFragment.instance();
        ListView list = host(safety);
        // The first list is paged to 6 rows before its view is made again.
        waitFor(() -> rows(list) == 5);
        ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
        waitFor(() -> rows(list) == 6);
        ListView safetyAgain = again(safety).findViewById(R.id.news1_mListView);
        // Waiting for any rows, then requiring exactly 5, catches a repeated first page, which
        // would give 10 or 11.
        waitFor(() -> rows(safetyAgain) > 0);
        assertEquals(5, rows(safetyAgain));

        HighWayFragment road = HighWayFragment.instance(0);
        ListView roads = host(road);
        waitFor(() -> roads.getAdapter() != null && rows(roads) == 3);
        ListView roadsAgain = again(road).findViewById(R.id.news1_mListView);
        waitFor(() -> roadsAgain.getAdapter() != null);
        assertEquals(3, rows(roadsAgain));

        ProFragment chapters = new ProFragment();
        host(chapters);
        waitFor(() -> ((ListView) chapters.getView().findViewById(R.id.list_chapter)).getAdapter() != null);
        ListView chaptersAgain = again(chapters).findViewById(R.id.list_chapter);
        waitFor(() -> chaptersAgain.getAdapter() != null);
        // The chapter list rebuilt by again(...) still holds its 2 chapters.
        assertEquals(2, chaptersAgain.getAdapter().getCount());
    }
}
