/*
 * Follows a video from the more-videos list into the player, then between related videos, using
 * the test backend's video data. The first test picks the second tag, waits for the list to
 * reload, opens the first row, and checks the player's texts, its related list and the order in
 * which videos reached the player. The second test checks that a recycled VideoListAdapter row
 * clears the source text.
 */
package cn.com.brivonia.transport.drivingknowledge;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.com.brivonia.transport.drivingknowledge.adapter.VideoListAdapter;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.study.StudyTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KnowledgePlayerTest extends StudyTestBase {

    /**
     * Reads the title from the adapter's data item rather than from a row view, so it also works
     * for rows not laid out.
     */
    private static String title(AdapterView<?> list, int position) {
        return ((VideoBean) list.getItemAtPosition(position)).title;
    }

    @Test
    public void moreVideosByTagOpenThePlayerWhichPlaysItsRelatedVideosInTurn() {
        // whichFragment 1 is the same extra that VideoTabTest sees the new-videos more button
        // send.
        Intent more = new Intent(app, WatchMoreActivity.class).putExtra("whichFragment", 1);
        WatchMoreActivity watchMore = Robolectric.buildActivity(WatchMoreActivity.class, more).setup().get();
        AdapterView<?> list = watchMore.findViewById(R.id.list_more_video);
        waitFor(() -> list.getCount() == 2);
        assertEquals("雨雾天气安全驾驶", title(list, 0));
        RecyclerView tags = watchMore.findViewById(R.id.recycler_video_tag);
        assertEquals("最新", ((TextView) tags.getChildAt(1).findViewById(R.id.checkbox_video_tag)).getText().toString());
        // Tapping the second tag chip reloads the list. The wait ends once the first title has
        // changed to the tag's first video.
        tags.getChildAt(1).performClick();
        waitFor(() -> title(list, 0).equals("安全带的作用"));
        assertEquals("高速公路跟车距离", title(list, 1));
        list.performItemClick(list.getChildAt(0), 0, 0);

        // nextStarted gives the intent the row tap started, and launch opens the player from it.
        KnowledgePlayerActivity player = launch(nextStarted());
        assertTrue(texts(player.getWindow().getDecorView()).containsAll(List.of("安全带的作用", "90次播放", "暂无评论")));
        AdapterView<?> related = player.findViewById(R.id.list_related_video);
        waitFor(() -> related.getCount() == 2);
        // played records the videos in the order they were handed to the player, so the opened
        // video is first.
        assertEquals(video("v2003"), played.get(0));
        assertEquals("雨雾天气安全驾驶", title(related, 0));
        // Picking a related video switches the same player activity: its texts show the new play
        // count, and the video is recorded second.
        related.performItemClick(related.getChildAt(0), 0, 0);
        assertTrue(texts(player.getWindow().getDecorView()).contains("320次播放"));
        assertEquals(video("v2001"), played.get(1));
    }

    @Test
    public void aRelatedRowReusedForAVideoWithoutASourceShowsNoSource() {
        VideoBean sourced = new VideoBean();
        sourced.description = "交通台";
        VideoBean unsourced = new VideoBean();
        ListView list = new ListView(app);
        VideoListAdapter adapter = new VideoListAdapter(app, List.of(sourced, unsourced));
        // Row 0 is built first and passed back as convertView for row 1. The empty result shows
        // that the adapter sets the source text even when the bean has no description.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.text_source_address)).getText().toString());
    }
}
