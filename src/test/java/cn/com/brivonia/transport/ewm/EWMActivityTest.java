/*
 * Checks the QR study zone opened with no extras: its category tabs, the list each tab's fragment
 * shows, where a row leads, and the list's load-more footer. Lists are reached through the pager
 * adapter's instantiateItem, which returns the page's EWMFragment. rows counts data rows by
 * leaving out the adapter's two extra rows.
 */
package cn.com.brivonia.transport.ewm;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.Test;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.news.InfoDetailActivity;
import cn.com.brivonia.transport.news.bean.NewsBean;
import cn.com.brivonia.transport.study.bean.DivBean;

import static org.junit.Assert.assertEquals;

/** The QR zone, as MineFragment opens it (no extras). */
public class EWMActivityTest extends AppTest {

    private ListView page(EWMActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vPager);
        return ((EWMFragment) pager.getAdapter().instantiateItem(pager, index)).getView().findViewById(R.id.news1_mListView);
    }

    private int rows(ListView list) {
        // The data starts at position 1 and the footer is the last position, so two rows are not
        // data. A list with no adapter yet counts as zero, so the waits can poll it safely.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    @Test
    public void categoriesListVideosAndArticles() {
        EWMActivity activity = launch(new Intent(app, EWMActivity.class));
        LinearLayout tabs = activity.findViewById(R.id.hsv_content);
        assertEquals(4, tabs.getChildCount());
        // The tab text views carry ids from 100000 upward in tab order, and the first shows the
        // first category.
        assertEquals("安全常识", ((TextView) activity.findViewById(100000)).getText().toString());
        ListView first = page(activity, 0);
        waitFor(() -> rows(first) == 3);
        assertEquals("扫码学习：安全带", ((NewsBean) first.getItemAtPosition(1)).title);

        // Position 1, a video row, opens the media player with type 3 and the video's ccid inside
        // a DivBean. Position 3, an article row, opens InfoDetailActivity by content id.
        first.performItemClick(null, 1, 1);
        Intent video = nextStarted();
        assertEquals("demo.play.MediaPlayActivity", video.getComponent().getClassName());
        assertEquals(3, video.getIntExtra("type", 0));
        assertEquals("v2003", ((DivBean) video.getSerializableExtra("divBean")).video_ccid);
        first.performItemClick(null, 3, 3);
        Intent article = nextStarted();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("303", article.getStringExtra("content_id"));

        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
        // The tapped tab's text turns to the exam_blue colour as its page becomes current.
        assertEquals(activity.getResources().getColor(R.color.exam_blue), ((TextView) activity.findViewById(100001)).getCurrentTextColor());
        ListView second = page(activity, 1);
        waitFor(() -> rows(second) == 1);
        assertEquals("扫码学习：应急处置", ((NewsBean) second.getItemAtPosition(1)).title);
    }

    @Test
    public void loadMoreWaitsForItsReplyAndAViewMadeAgainListsItsRows() {
        // Adds rows with sort 4 to 13, content ids "314" to "323", to category 33. The first
        // category then holds 13 articles, which load as a first page of 10 and then 3 more.
        for (int sort = 4; sort <= 13; sort++) {
            backend.db.getAsJsonArray("news").add(new JsonParser().parse("{\"content_id\": \"3" + (10 + sort)
                    + "\", \"category_id\": \"33\", \"title\": \"t\", \"sort\": \"" + sort + "\", \"pc_content\": \"\"}"));
        }
        EWMActivity activity = launch(new Intent(app, EWMActivity.class));
        ListView first = page(activity, 0);
        waitFor(() -> rows(first) == 10);
        // The footer is taken from the adapter's last position. Two quick taps must still load the
        // next page only once, so the count ends at exactly 13.
        TextView footer = (TextView) first.getAdapter().getView(first.getAdapter().getCount() - 1, null, first);
        footer.performClick();
        footer.performClick();
        assertEquals("正在加载...", footer.getText().toString());
        waitFor(() -> rows(first) >= 13);
        assertEquals("查看更多", footer.getText().toString());
        assertEquals(13, rows(first));

        ViewPager pager = activity.findViewById(R.id.vPager);
        // again makes the fragment's view anew, and the new list must start over from a first page
        // of 10 rows.
        again((Fragment) pager.getAdapter().instantiateItem(pager, 0));
        ListView again = page(activity, 0);
        waitFor(() -> rows(again) == 10);
    }
}
