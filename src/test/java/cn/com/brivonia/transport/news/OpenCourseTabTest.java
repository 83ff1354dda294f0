/*
 * Tests MainActivity's open-course tab, where a chapter list sits beside a ViewPager that should
 * hold one page per chapter. Each test launches the activity, switches tabs through openTab and
 * waits for the chapter adapter before reading anything. The helpers read back what a row shows
 * (chapter) and which section list a page's fragment was given under its "childNodes" argument
 * (sectionOf). The second test edits backend.db before openTab, because the tab loads its data
 * when it opens.
 */
package cn.com.brivonia.transport.news;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.study.bean.DivBean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open course tab of MainActivity: the chapters of the public course beside their pages. */
public class OpenCourseTabTest extends AppTest {

    private MainActivity openTab() {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_open).performClick();
        // Idling the main looper runs the work the tab click posted, so the tab's views exist
        // before the caller looks them up.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private String chapter(ListView list, int row) {
        // Asks the adapter for a fresh row view instead of reading a child of the list, so this
        // works even when the row has not been laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text_study_chapter)).getText().toString();
    }

    /** The section names of the pager's page. */
    @SuppressWarnings("unchecked")
    private String sectionOf(ViewPager pager, int page) {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        ArrayList<DivBean> nodes = (ArrayList<DivBean>) fragment.getArguments().getSerializable("childNodes");
        // Yields null when the fragment got no "childNodes" list; otherwise the course_name of the
        // first node, which is the page's first section.
        return nodes == null ? null : nodes.get(0).course_name;
    }

    @Test
    public void openCourseListsTheChaptersAndTurnsToTheTappedOne() {
        MainActivity main = openTab();
        TabLayout tabs = main.findViewById(R.id.didi_table_layout);
        assertEquals("交通安全", tabs.getTabAt(0).getText().toString());
        ListView chapters = main.findViewById(R.id.list_chapter);
        waitFor(() -> chapters.getAdapter() != null);
        assertEquals("第2章", chapter(chapters, 1));
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Position 1 and id 1 are the second chapter. The pager must turn to page 1, and that
        // row's text must take the exam_blue colour.
        chapters.performItemClick(null, 1, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.exam_blue),
                ((TextView) chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.text_study_chapter)).getCurrentTextColor());
        assertEquals("经济车速", sectionOf(pager, 1));

        // After group 0 is expanded, flat position 0 is the group header and position 1 is that
        // group's first child, so the click below taps the first section of page 1.
        ExpandableListView sections = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.course_expand_listview);
        sections.expandGroup(0);
        sections.performItemClick(null, 1, 0);
        Intent play = nextStarted();
        assertEquals("demo.play.MediaPlayActivity", play.getComponent().getClassName());
        // The type extra depends on the entry point: 3 from this tab, 2 for a guest's trial in
        // CourseListTest, and 1 from a paid course list in StudyRulesTest.
        assertEquals(3, play.getIntExtra("type", 0));
        assertEquals("v9821", ((DivBean) play.getSerializableExtra("divBean")).video_ccid);
    }

    @Test
    public void aChapterWithoutSectionsKeepsRowsAndPagesInStep() {
        // Gives the first chapter of subject 98 an empty section list. Even then the list and the
        // pager must keep the same count, and row 1 must still open the second chapter's page.
        for (JsonElement subject : backend.db.getAsJsonArray("subjects")) {
            if (subject.getAsJsonObject().get("id").getAsInt() == 98) {
                subject.getAsJsonObject().getAsJsonArray("chapters").get(0).getAsJsonObject().add("sections", new JsonArray());
            }
        }
        MainActivity main = openTab();
        ListView chapters = main.findViewById(R.id.list_chapter);
        waitFor(() -> chapters.getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(chapters.getAdapter().getCount(), pager.getAdapter().getCount());
        chapters.performItemClick(null, 1, 1);
        assertEquals("经济车速", sectionOf(pager, pager.getCurrentItem()));
    }
}
