/*
 * Opens the tag list screen as special practice (typeId 1) and as knowledge points (typeId 2), and
 * checks its title, its loaded rows, and what a tapped row starts. open waits until the list has
 * an adapter, because rows arrive after loading. practiceOf taps a row and waits for the practice
 * intent: ExamMainActivity with typeId 1 and the tag's question ids in exam_ids.
 */
package cn.com.brivonia.transport.exam;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.bean.QuestionTagBean;

import static org.junit.Assert.assertEquals;

/** The special and knowledge-point lists, opened as the practice menu opens them ({subjectId, typeId}). */
public class QuestionTagListActivityTest extends AppTest {

    private ListView open(int typeId, String title) {
        QuestionTagListActivity activity = launch(new Intent(app, QuestionTagListActivity.class).putExtra("subjectId", 107).putExtra("typeId", typeId));
        assertEquals(title, ((TextView) activity.findViewById(R.id.title_bar_name)).getText().toString());
        ListView list = activity.findViewById(R.id.exam_wrong_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private Intent practiceOf(ListView list, int row) {
        list.performItemClick(null, row, row);
        Intent[] started = new Intent[1];
        // The one-slot array carries out of the lambda the intent that ended the wait, because a
        // lambda may only capture effectively final locals.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(ExamMainActivity.class.getName(), started[0].getComponent().getClassName());
        // Both lists start their practice with typeId 1, whatever typeId opened the list.
        assertEquals(1, started[0].getIntExtra("typeId", 0));
        return started[0];
    }

    @Test
    public void specialPracticeOpensTheQuestionsOfATag() {
        ListView list = open(1, "专项练习");
        // Two special tags come back for subject 107; row 1's tag covers questions 2 and 4.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("安全驾驶", ((QuestionTagBean) list.getItemAtPosition(1)).tag_name);
        assertEquals("2,4", practiceOf(list, 1).getStringExtra("exam_ids"));
    }

    @Test
    public void knowledgePointsAreTheSubjectsChapters() {
        ListView list = open(2, "知识点练习");
        assertEquals("第一章 法律法规", ((QuestionTagBean) list.getItemAtPosition(0)).tag_name);
        assertEquals("1,2,3", practiceOf(list, 0).getStringExtra("exam_ids"));
    }
}
