/*
 * Checks the exam record screen for one subject over papers saved to the local database: the
 * best-score line, the chart view, and the grade list, newest first, with passed and failed rows.
 * It also checks that the list survives its fragment's view being made again, that a recycled
 * GradeListAdapter row clears what the last record wrote, and that a subject with no paper hides
 * the screen's root.
 */
package cn.com.brivonia.transport.exam;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.GradeListAdapter;
import cn.com.brivonia.transport.bean.RecordBean;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.util.DbHepler;

import static org.junit.Assert.assertEquals;

/** The exam record, opened as the practice menu opens it ({subjectId}), over the kept papers. */
public class ExamRecordActivityTest extends AppTest {

    /**
     * Saves a submitted paper with pass score 60 and time spent 125. Only the id, subject, type,
     * score, pass flag and start time vary.
     */
    private void keep(String id, int subjectId, int type, float score, int passed, long time) {
        ExamPaperBean paper = new ExamPaperBean();
        paper.paper_id = id;
        paper.subject_id = subjectId;
        paper.type = type;
        paper.score = score;
        paper.is_passed = passed;
        paper.pass_score = 60;
        paper.pay_time = 125;
        paper.start_time = time;
        paper.is_submit = 1;
        DbHepler.save(app, paper);
    }

    private ExamRecordActivity open(int subjectId) {
        return launch(new Intent(app, ExamRecordActivity.class).putExtra("subjectId", subjectId));
    }

    @Test
    public void recordShowsTheSubjectsMockExamsNewestFirst() {
        // Only papers of subject 107 with type 1 count. c has type 2 and d has subject 108, which
        // leaves a and b: b is newest and 80 is the best score.
        keep("a", 107, 1, 50, 0, 1700000000);
        keep("b", 107, 1, 80, 1, 1700100000);
        keep("c", 107, 2, 100, 1, 1700200000);
        keep("d", 108, 1, 90, 1, 1700300000);
        ExamRecordActivity activity = open(107);
        assertEquals("您的最高历史成绩为80.0分", ((TextView) activity.findViewById(R.id.text_highest_grade)).getText().toString());
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.exam_xy_view)).getChildCount());
        ListView grades = activity.findViewById(R.id.grade_listView);
        assertEquals(2, grades.getAdapter().getCount());
        List<String> newest = texts(grades.getAdapter().getView(0, null, grades));
        assertEquals("80.0", newest.get(0));
        // 125 spent shows as 2:5, that is 2 times 60 plus 5, with no zero padding.
        assertEquals("2:5", newest.get(2));
        assertEquals("通过", newest.get(3));
        assertEquals("未通过", texts(grades.getAdapter().getView(1, null, grades)).get(3));

        // again makes the record fragment's view anew, and the rebuilt list must still hold both
        // papers.
        again(activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment));
        assertEquals(2, ((ListView) activity.findViewById(R.id.grade_listView)).getAdapter().getCount());
    }

    @Test
    public void aReusedGradeRowKeepsNothingOfItsLastRecord() {
        RecordBean full = new RecordBean();
        full.score = "80";
        full.user_time = "125";
        full.sub_time = "2024-05-06";
        full.is_passed = "1";
        GradeListAdapter adapter = new GradeListAdapter(app, Arrays.asList(full, new RecordBean()));
        // Row 0 is passed back as convertView for an empty record. Only the unit text remains, so
        // no score, time, date or pass mark carries over from row 0.
        assertEquals(List.of("分"), texts(adapter.getView(1, adapter.getView(0, null, null), null)));
    }

    @Test
    public void noPaperShowsNoRecord() {
        keep("d", 108, 1, 90, 1, 1700300000);
        ExamRecordActivity activity = open(107);
        // With no paper for subject 107, the root is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_root).getVisibility());
    }
}
