/*
 * Checks what a guest, with no login, sees in StudyMainActivity opened through courseList: two
 * chapter tabs, the first chapter's sections and videos, and that tapping a video opens
 * MediaPlayActivity in trial mode (type 2).
 */
package cn.com.brivonia.transport.study;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.bean.DivBean;

import demo.play.MediaPlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CourseListTest extends StudyTestBase {

    @Test
    public void aGuestSeesTheSubjectsChaptersAndWatchesAVideoOnTrial() {
        StudyMainActivity course = courseList();
        TabLayout chapters = course.findViewById(R.id.tab_chapter);
        assertEquals(2, chapters.getTabCount());
        assertEquals("第二章 安全驾驶", chapters.getTabAt(1).getText().toString());
        assertTrue(texts(course.getWindow().getDecorView()).contains("基础教育"));
        ExpandableListView chapter = course.findViewById(R.id.course_expand_listview);
        assertTrue(texts(chapter).contains("第一节 道路运输条例"));
        // The guest may open the second video directly. For a paid, logged-in user, StudyRulesTest
        // shows the same tap refused because of the watch order.
        assertTrue(texts(row(chapter, "从业资格管理")).contains("未观看"));
        row(chapter, "从业资格管理").performClick();
        Intent play = nextStarted();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("type", 0));
        assertEquals("v10712", ((DivBean) play.getSerializableExtra("divBean")).video_ccid);
    }
}
