/*
 * Builds the exam record of one subject from the papers stored locally with type 1, then hands the
 * summary to ExaminationRecordFragment. The papers are sorted by start time, oldest first, so that
 * the last ten scores feed the chart in the order they were taken. The list text is built the
 * other way round, newest first. Nothing is reloaded after this: the fragment gets one
 * QuestionCountBean filled here.
 */
package cn.com.brivonia.transport.exam;

import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.exam.bean.QuestionCountBean;
import cn.com.brivonia.transport.exam.fragment.ExaminationRecordFragment;
import cn.com.brivonia.transport.util.DbHepler;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Exam record of a subject (extra subjectId): the mock exams handed in and kept in sub_paper, as
 * ExaminationRecordFragment's chart of the last ten scores, the best score and the list, newest
 * first.
 */
public class ExamRecordActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exam_record);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("考试记录");
        // The subjectId extra is read from the extras, which are taken to be present.
        int subjectId = getIntent().getExtras().getInt("subjectId");
        List<ExamPaperBean> papers = new ArrayList<>();
        try {
            papers = DbHepler.getDbUtils(this).findAll(Selector.from(ExamPaperBean.class)
                    .where("subject_id", "=", subjectId).and("type", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Sorting ascending puts the newest paper last, which both the last-ten window and the
        // list order below rely on.
        papers.sort(Comparator.comparingLong(p -> p.start_time));
        QuestionCountBean count = new QuestionCountBean();
        count.subject_id = subjectId;
        count.num = papers.size();
        StringBuilder scores = new StringBuilder(), info = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < papers.size(); i++) {
            ExamPaperBean paper = papers.get(i);
            count.max = Math.max(count.max, paper.score);
            // Overwritten on every pass, so the pass score shown is that of the newest paper.
            count.pass_score = paper.pass_score;
            // Keeps only the last ten papers, comma separated in the order taken. With 12 papers,
            // i = 2..11 qualify, giving scores like "80,92,...".
            if (i >= papers.size() - 10) {
                scores.append(scores.length() == 0 ? "" : ",").append(paper.score);
            }
            // Inserting at the front reverses the order to newest first. The "|" is appended after
            // the new record only when older records exist. With A then B this gives "A", then
            // "B|A". start_time is in seconds, so it is multiplied by 1000 for the formatter.
            info.insert(0, paper.score + "," + paper.pay_time + "," + format.format(paper.start_time * 1000L) + ","
                    + paper.is_passed + (info.length() == 0 ? "" : "|"));
        }
        count.scores = scores.toString();
        count.info = info.toString();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, ExaminationRecordFragment.newInstance(count)).commit();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
    }
}
