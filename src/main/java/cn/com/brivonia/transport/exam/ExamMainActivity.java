/*
 * Runs one question session. initViews chooses the questions for typeId into list, which both the
 * ViewPager's ExamAdapter and the number grid display; current tracks the page on screen. Answers
 * arrive as QuestionDoEvent through EventBus and update the right and wrong counts. showState
 * redraws the counters, the collect label and the grid after every change. Timed papers (typeId 7)
 * and game levels (9) end in submit, which grades list and then either posts game events or saves
 * the paper and opens the analysis screen.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.QuestionGridAdapter;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.event.ExamGamenEvent;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.event.QuestionDoEvent;
import cn.com.brivonia.transport.exam.bean.ExamPaperBean;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.DbHepler;
import cn.com.brivonia.transport.util.MyAlertDialog;

import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The question screen. Extras: type (0 answering, 1 review), subjectId and typeId, the mode: 1 and
 * 9 the questions of exam_ids (9 a level of the game), 2 the subject's questions in order, 3 those
 * of question type examTypeOne (0 any) and picture type examTypeTwo (-1 any), 5 the ones last
 * answered wrong, 6 the collected ones, 8 those never answered, 7 the paper in bean (selfExam 1
 * mock, 2 self-test), timed, graded and kept in sub_paper; 11 and 12 review the wrong or all
 * questions of the paper in exam (wrongCount, rightCount). The subject's questions are those of the
 * user's province and city, else the common ones (0, 0).
 */
public class ExamMainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private final Context context = this;
    /**
     * type 0 means answering and 1 means review. current is the index of the shown page. rightNum
     * and wrongNum count answers given in this session, or start from the extras in review modes
     * 11 and 12.
     */
    private int type, subjectId, typeId, current, rightNum, wrongNum;
    /**
     * The paper, set only for typeId 7. submit scores against it and writes the result back into
     * it.
     */
    private ExamPaperBean bean;
    private final ArrayList<QuestionBean> list = new ArrayList<>();
    private SQLiteDatabase db;
    private ViewPager exam_viewpager;
    private GridView exam_question_grid;
    private QuestionGridAdapter gridAdapter;
    private TextView text_exam_time, text_collect, text_right_count, text_wrong_count, text_question_num;
    private final Handler timer = new Handler();
    private long startTime;
    /**
     * Runs every second for a timed paper. With exam_time 2700 and 65 seconds used, left is 2635
     * and the label shows 43:55. Once left reaches 0, the label shows 00:00 and the paper is
     * handed in.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int left = bean.exam_time - usedSeconds();
            text_exam_time.setText(String.format("剩余时间 %02d:%02d", Math.max(left, 0) / 60, Math.max(left, 0) % 60));
            if (left > 0) {
                timer.postDelayed(this, 1000);
            } else {
                submit();
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exam_main);
        setStatusBarBg(R.color.exam_blue);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        subjectId = bundle.getInt("subjectId");
        typeId = bundle.getInt("typeId");
        db = SqlDbUtil.getInstence(context).getWritableDB();
        exam_viewpager = findViewById(R.id.exam_viewpager);
        exam_question_grid = findViewById(R.id.exam_question_grid);
        text_exam_time = findViewById(R.id.text_exam_time);
        text_collect = findViewById(R.id.text_collect);
        text_right_count = findViewById(R.id.text_right_count);
        text_wrong_count = findViewById(R.id.text_wrong_count);
        text_question_num = findViewById(R.id.text_question_num);
        TextView title = findViewById(R.id.title_bar_name);
        // The title array is indexed by typeId, so it needs an entry at every mode number used. A
        // self-test paper overrides it.
        title.setText(typeId == 7 && bundle.getInt("selfExam") == 2 ? "自我测评" : getResources().getStringArray(R.array.exam_main_titles)[typeId]);
        switch (typeId) {
            case 7:
                bean = (ExamPaperBean) bundle.getSerializable("bean");
                loadIds(bean.question_list);
                // startTime is taken before the first tick, so usedSeconds counts from the moment
                // the paper opens.
                startTime = SystemClock.uptimeMillis();
                timer.post(tick);
                findViewById(R.id.layout_exam_bar).setVisibility(View.VISIBLE);
                break;
            case 9:
                // A level is handed in like a paper, without a time limit.
                findViewById(R.id.layout_exam_bar).setVisibility(View.VISIBLE);
            // typeId 9 falls through to here after showing the bar. A level therefore loads its
            // ids like mode 1, starts no timer and leaves bean null.
            case 1:
                loadIds(bundle.getString("exam_ids"));
                break;
            case 11:
            case 12:
                rightNum = bundle.getInt("rightCount");
                wrongNum = bundle.getInt("wrongCount");
                for (QuestionBean q : (ArrayList<QuestionBean>) bundle.getSerializable("exam")) {
                    // Mode 12 keeps every question; mode 11 keeps those whose given answer differs
                    // from the right one.
                    if (typeId == 12 || !q.answer.equals(q.userAnswer)) {
                        list.add(q);
                    }
                }
                break;
            default:
                UserBean user = UserBean.getUserBean(context);
                List<QuestionBean> all = local(bundle, user.province_id, user.city_id);
                if (all.isEmpty()) {
                    // When the user's province and city have none of the subject's questions, the
                    // common set with province 0 and city 0 is used.
                    all = local(bundle, 0, 0);
                }
                for (QuestionBean q : all) {
                    // Mode 5 keeps rows with isRight 2, mode 6 keeps isCollect 1 and mode 8 keeps
                    // make_time 0. Any other mode keeps every row that local returned.
                    if (typeId == 5 ? q.isRight == 2 : typeId == 6 ? q.isCollect == 1 : typeId != 8 || q.make_time == 0) {
                        list.add(q);
                    }
                }
        }
        // Answering starts afresh; the last answer stays only in the saved isRight and make_time.
        if (type == 0) {
            for (QuestionBean q : list) {
                q.userAnswer = null;
            }
        }
        // ExamAdapter receives the screen width, whether this session is a review, and the mode.
        exam_viewpager.setAdapter(new ExamAdapter(context, list, getResources().getDisplayMetrics().widthPixels, type == 1, typeId));
        gridAdapter = new QuestionGridAdapter(context, list, 0);
        exam_question_grid.setAdapter(gridAdapter);
        // With an empty list, the empty hint shows and showState prints 0/0 instead of reading
        // list.get(current).
        findViewById(R.id.text_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        showState();
    }

    private List<QuestionBean> local(Bundle bundle, int province, int city) {
        Selector selector = Selector.from(QuestionBean.class).where("subject_id", "=", subjectId)
                .and("province_id", "=", province).and("city_id", "=", city);
        // examTypeOne 0, which is also the value when the extra is absent, adds no question_type
        // filter.
        if (bundle.getInt("examTypeOne") != 0) {
            selector.and("question_type", "=", bundle.getInt("examTypeOne"));
        }
        // examTypeTwo defaults to -1 when absent, which adds no image_type filter. A value of 0 is
        // a real filter here.
        if (bundle.getInt("examTypeTwo", -1) != -1) {
            selector.and("image_type", "=", bundle.getInt("examTypeTwo"));
        }
        return SqlDbUtil.select(db, selector);
    }

    private void loadIds(String ids) {
        // ids is comma-separated. Each part is trimmed, and ids not found in exam.db are skipped;
        // for example, "12, 15,99" loads 12 and 15 when 99 is absent.
        for (String id : ids.split(",")) {
            QuestionBean q = SqlDbUtil.selectwithId(db, id.trim());
            if (q != null) {
                list.add(q);
            }
        }
    }

    private int usedSeconds() {
        // Whole seconds since startTime, rounded down; 65 900 ms gives 65.
        // SystemClock.uptimeMillis does not advance in deep sleep, so such time is not counted.
        return (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
    }

    private void showState() {
        text_question_num.setText(list.isEmpty() ? "0/0" : (current + 1) + "/" + list.size());
        text_right_count.setText("答对 " + rightNum);
        text_wrong_count.setText("答错 " + wrongNum);
        // The collect label follows the question currently on screen.
        text_collect.setText(!list.isEmpty() && list.get(current).isCollect == 1 ? "已收藏" : "收藏");
        gridAdapter.updateList(list, current);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(this);
        findViewById(R.id.btn_sub_exam).setOnClickListener(this);
        text_collect.setOnClickListener(this);
        text_question_num.setOnClickListener(this);
        exam_viewpager.addOnPageChangeListener(this);
        exam_question_grid.setOnItemClickListener((parent, view, position, id) -> {
            exam_question_grid.setVisibility(View.GONE);
            exam_viewpager.setCurrentItem(position);
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
            // The hand-in button goes through onBackPressed, so a paper or level asks in the
            // dialog before submitting. In other modes the button just leaves.
            case R.id.btn_sub_exam:
                onBackPressed();
                break;
            case R.id.text_collect:
                if (!list.isEmpty()) {
                    QuestionBean q = list.get(current);
                    // Toggles isCollect between 0 and 1 and saves the whole question through
                    // DbHepler at once.
                    q.isCollect = q.isCollect == 1 ? 0 : 1;
                    DbHepler.save(context, q);
                    showState();
                }
                break;
            case R.id.text_question_num:
                showState();
                // Tapping the question counter toggles the number grid. Picking a grid cell hides
                // the grid and jumps to that page.
                exam_question_grid.setVisibility(exam_question_grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /** An exam or a level is left through the dialog: back without handing in, go on, or hand in. */
    @Override
    public void onBackPressed() {
        if (typeId == 7 || typeId == 9) {
            // The timer is not stopped while this dialog is open, so a paper can still be handed
            // in by the tick.
            MyAlertDialog.creatThreeButtonDialog(context, v -> {
                MyAlertDialog.dismiss();
                finish();
            }, v -> MyAlertDialog.dismiss(), v -> {
                MyAlertDialog.dismiss();
                submit();
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Grades the answers (a question is right when its answer equals the given one). A level of the
     * game reports its right count to ExamGameActivity and offers the next level or a replay; a
     * paper gets its score by question type, passes at pass_score, is kept and shown in
     * ExerciseAnalysicActivity.
     */
    private void submit() {
        // The tick is removed first, so a running timer cannot hand the paper in a second time.
        timer.removeCallbacks(tick);
        int right = 0;
        float score = 0;
        for (QuestionBean q : list) {
            // An unanswered question has userAnswer null and counts as wrong. The score adds
            // single_score for question_type 1, multi_score for 2 and justify_score for any other
            // type.
            if (q.answer.equals(q.userAnswer)) {
                right++;
                if (bean != null) {
                    score += q.question_type == 1 ? bean.single_score : q.question_type == 2 ? bean.multi_score : bean.justify_score;
                }
            }
        }
        if (typeId == 9) {
            final int rightCount = right;
            // Integer form of right/size >= 90%. Ten questions need 9 right; seven need all 7,
            // since 70 >= 63 but 60 < 63. An empty level passes.
            final boolean passed = right * 10 >= list.size() * 9;
            // Codes 4 and 1 are posted at once with the result. Code 2 follows only for 下一关 and
            // code 3 only for 再来一次, each posted before the screen closes.
            EventBus.getDefault().post(new ExamGamenEvent(4, passed, rightCount));
            EventBus.getDefault().post(new ExamGamenEvent(1, passed, rightCount));
            MyAlertDialog.creatChangeButtonDialog(context, "本关共" + list.size() + "题，答对" + right + "题", "下一关", "再来一次", v -> {
                MyAlertDialog.dismiss();
                EventBus.getDefault().post(new ExamGamenEvent(2, passed, rightCount));
                finish();
            }, v -> {
                MyAlertDialog.dismiss();
                EventBus.getDefault().post(new ExamGamenEvent(3, passed, rightCount));
                finish();
            });
            return;
        }
        // Only typeId 7 reaches here, and bean is set in that mode. The tick and the dialog call
        // submit only for modes 7 and 9.
        bean.score = score;
        bean.right_count = right;
        bean.err_count = list.size() - right;
        bean.is_passed = score >= bean.pass_score ? 1 : 0;
        // start_time is set to the hand-in moment in Unix seconds, and pay_time to the seconds
        // used, for example 1800 for thirty minutes.
        bean.start_time = System.currentTimeMillis() / 1000;
        bean.pay_time = usedSeconds();
        bean.type = getIntent().getExtras().getInt("selfExam");
        bean.is_submit = 1;
        // The paper is saved before the analysis screen opens, and the graded list goes with it
        // under the extra "exam".
        DbHepler.save(context, bean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putSerializable("exam", list);
        UIManager.turnToAct(context, ExerciseAnalysicActivity.class, bundle);
        finish();
    }

    /** A right answer moves on to the next question. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionDoEvent(QuestionDoEvent event) {
        if (event.isRight) {
            rightNum++;
            // On the last page, setCurrentItem(current + 1) leaves the pager where it is, because
            // ViewPager clamps the index.
            exam_viewpager.setCurrentItem(current + 1);
        } else {
            wrongNum++;
        }
        showState();
    }

    @Override
    public void onPageSelected(int position) {
        // current follows swipes and grid jumps alike, since both select a page.
        current = position;
        showState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        // Removing the tick stops a paper from being handed in after the screen is gone.
        // UPDATE_EXAM is posted on every close, whether or not anything was graded.
        timer.removeCallbacks(tick);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_EXAM));
        super.onDestroy();
    }
}
