/*
 * Runs a timed study session. ProjectListFragment picks videos and hands them over as
 * ChangeVideoEvent, and the player prepares and plays them. A one-second tick counts played
 * seconds, saves the current point and triggers checks. A check pauses play and sets where. Its
 * result returns through the handler (what 1) or as a VerifyEvent, and verified then resumes,
 * finishes or closes the session. where, prepared and the player's state together decide when the
 * prepared listener, onResume and verified may start playback.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.event.VideoStatusEvent;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.bean.ChangeVideoEvent;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.study.fragment.ProjectListFragment;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计时学习：plays the subject's videos in the order ProjectListFragment hands them, for the day's
 * study log of startBean. The playing video's progress is kept under watchTempProgress +
 * subject_id; the learner is checked every playing.vtime minutes (where 2) and at the end (where
 * 6), by the rule's way (1 face, 2 SMS, 3 question, 4 photo); with period.vtype set, playing stops
 * at the day's remaining time. A passed closing check ends the log and posts MessageEvent(5).
 */
public class StudyPlayerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private Context context = this;
    private TextView text_video_name, text_study_time;
    private DWMediaPlayer player;
    private StartStudyBean startBean;
    private DivBean divBean;
    /**
     * start is the rule for the closing check; middle and time are the rule and the interval in
     * minutes for checks during play. studySeconds counts only this session's played seconds and
     * is added to startBean.duration for display.
     */
    private int subject_id, start, middle, time, studySeconds;
    /**
     * prepared tells whether the current video's prepareAsync has finished, so that start may be
     * called.
     */
    private boolean hasLimit, prepared;
    /**
     * The check under way: 2 during play, 6 at the end, 0 none.
     */
    private int where;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_study_player);
        Bundle extras = getIntent().getExtras();
        startBean = (StartStudyBean) extras.getSerializable("startBean");
        subject_id = extras.getInt("subject_id");
        // The day's log is the one the period check of the course list reports to.
        PreferenceUtils.setPrefString(context, PrefereStringUtil.uuid, startBean.uuid);
        // Without a rule list every rule stays 0: there are no mid-play checks and no cap, and the
        // closing check goes through RuleVerifyUtil's plain log step.
        RuleList rule_list = UserBean.getUserBean(context).rule_list;
        if (rule_list != null) {
            start = rule_list.start;
            if (rule_list.playing != null) {
                middle = rule_list.playing.vtype;
                time = rule_list.playing.vtime;
            }
            // vtype 0 means no daily cap, and remain_duration is then ignored.
            hasLimit = rule_list.period != null && rule_list.period.vtype != 0;
        }
        ((TextView) findViewById(R.id.title_bar_name)).setText(R.string.online_learning);
        text_video_name = findViewById(R.id.text_video_name);
        text_study_time = findViewById(R.id.text_study_time);
        ((SurfaceView) findViewById(R.id.player_surface)).getHolder().addCallback(this);
        player = new DWMediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // A finished video is watched again from its start.
            if (divBean.is_finish != 1) {
                // point is in seconds and seekTo takes milliseconds, e.g. point 95 seeks to 95000.
                player.seekTo((int) (divBean.point * 1000));
            }
            // A video that finishes preparing while a check is open stays paused; verified starts
            // it once the check passes.
            if (where == 0) {
                player.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            // The point is set to the full length before the completion is reported.
            divBean.point = divBean.video_duration;
            EventBus.getDefault().post(new VideoStatusEvent(1, true, divBean.course_id, divBean.video_duration));
        });
        player.setOnErrorListener((mp, what, extra) -> {
            ToastUtils.showToast("视频播放失败");
            return true;
        });
        // Until a ChangeVideoEvent arrives divBean is null, and tick does not read it then because
        // nothing is playing.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_course_list, ProjectListFragment.newInstance(subject_id)).commit();
        // Shows the day's earlier total before any second of this session is played.
        showStudyTime();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(this);
        findViewById(R.id.btn_end_study).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Starts the tick loop, which reposts itself every second until onDestroy removes it.
        handler.postDelayed(tick, 1000);
    }

    /**
     * Counts the seconds played, keeps the point of the playing video and starts the checks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Paused time, time spent in checks and time before preparation are not counted.
            if (player.isPlaying()) {
                studySeconds++;
                // getCurrentPosition is in milliseconds; integer division keeps whole seconds,
                // e.g. 95400 gives 95.
                divBean.point = player.getCurrentPosition() / 1000;
                // The whole bean is saved as JSON every second under a per-subject key, so only
                // the latest video of each subject is kept.
                PreferenceUtils.setPrefString(context, PrefereStringUtil.watchTempProgress + subject_id, new Gson().toJson(divBean));
                EventBus.getDefault().post(new VideoStatusEvent(3, false, divBean.course_id, divBean.point));
                showStudyTime();
                // Example: with remain_duration 1800, the closing check starts once 1800 seconds
                // have been played. verify pauses the player, so counting stops and the check does
                // not repeat.
                if (hasLimit && studySeconds >= startBean.remain_duration) {
                    ToastUtils.showToast("今日学时已经达到上限");
                    verify(start, 6);
                } else if (middle != 0 && time > 0 && studySeconds % (time * 60) == 0) {
                    verify(middle, 2);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * RuleVerifyUtil's SMS, question and plain log steps report a pass here with what 1.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what is ignored.
            if (msg.what == 1) {
                verified(true);
            }
        }
    };

    private void showStudyTime() {
        // Example: duration 1200 and studySeconds 90 give 1290 / 60 = 21 minutes.
        String text = "今日已学习" + (startBean.duration + studySeconds) / 60 + "分钟";
        if (hasLimit) {
            // Clamped at 0 so the remaining time never shows as negative past the cap; 1800 - 90 =
            // 1710 gives 28 minutes.
            text += "，还可学习" + Math.max(0, startBean.remain_duration - studySeconds) / 60 + "分钟";
        }
        text_study_time.setText(text);
    }

    /**
     * Pauses and checks the learner by the rule's way: the camera screen for 1 and 4, RuleVerifyUtil
     * for 2 and 3; at the end any other rule just closes the log.
     */
    private void verify(int rule, int where) {
        // Set before anything else so that the prepared listener and onResume hold playback while
        // the check is open.
        this.where = where;
        if (player.isPlaying()) {
            player.pause();
        }
        if (rule == 1 || rule == 4) {
            Bundle bundle = new Bundle();
            // Rule 1 maps to camera type 3 and rule 4 to type 4. where goes along so the result
            // can come back as VerifyEvent 2 or 6.
            bundle.putInt("type", rule == 4 ? 4 : 3);
            bundle.putInt("where", where);
            bundle.putString("uuid", startBean.uuid);
            bundle.putInt("subject_id", subject_id);
            UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
            // The camera path ends here; its result arrives later through onVerifyEvent.
            return;
        }
        // where 6 is reported as an end check and anything else as a process check; a pass comes
        // back through handler.
        RuleVerifyUtil ruleVerifyUtil = new RuleVerifyUtil(context, handler, VerifyWhereUtil.daily,
                where == 6 ? VerifyWhereUtil.end : VerifyWhereUtil.process, subject_id, startBean.uuid, null);
        if (rule == 2) {
            ruleVerifyUtil.dialogSendMes();
        } else if (rule == 3) {
            ruleVerifyUtil.getVerifyQuestionId();
        } else {
            // Any rule other than 1 to 4 lands here, including 0 when no rule is set.
            ruleVerifyUtil.newgetDaily(null, 0, 0);
        }
    }

    /**
     * A failed or abandoned check leaves the study; a passed one plays on, or at the end closes
     * the study.
     */
    private void verified(boolean isSuccess) {
        if (!isSuccess) {
            // Leaves the screen without closing the session or posting MessageEvent(5).
            finish();
        } else if (where == 6) {
            ToastUtils.showToast("本次学习已结束");
            // MessageEvent(5) is posted only here, after a passed closing check.
            EventBus.getDefault().post(new MessageEvent(5));
            finish();
        } else {
            where = 0;
            // If the video is still preparing, the prepared listener starts it instead, since
            // where is now 0.
            if (prepared) {
                player.start();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeVideoEvent(ChangeVideoEvent event) {
        // The list has no video at all.
        if (event.bean == null) {
            return;
        }
        divBean = event.bean;
        text_video_name.setText(divBean.course_name);
        // Cleared before reset so that no start is issued on a player that is between videos.
        prepared = false;
        player.reset();
        player.setVideoPlayInfo(divBean.video_ccid, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, context);
        // Returns at once; the prepared listener then seeks and, if no check is open, starts
        // playback.
        player.prepareAsync();
    }

    /**
     * 2 and 6: the camera's check during play and at the end. 7: the last video is over, so the
     * study ends. 8: every video was already watched, and the list plays them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEvent(VerifyEvent event) {
        switch (event.type) {
            case 2:
            case 6:
                // The camera's results take the same path as the handler's pass, but failures also
                // arrive here and finish the screen.
                verified(event.isSuccess);
                break;
            case 7:
                ToastUtils.showToast("本科目的视频已全部播放完毕");
                // The end of the last video starts the same closing check as the end button.
                verify(start, 6);
                break;
            case 8:
                ToastUtils.showToast("本科目的视频您已全部学完，可以重复观看");
                // Only a toast; nothing in playback changes here.
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the back arrow, the end button and the back key, which passes null; the view
        // is never read. The video keeps playing while the dialog is open.
        new SYDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("确定要结束本次学习吗？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        // Ending always goes through the closing check, and the session closes
                        // only if that check passes.
                        verify(start, 6);
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // The back key does not leave directly; it asks the same question as the end button.
        onClick(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the camera screen calls onResume; the where test keeps the video paused
        // until that check's result arrives.
        if (prepared && where == 0 && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here also stops the tick from counting while the screen is hidden.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before release so that no later tick touches the released player.
        handler.removeCallbacks(tick);
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the player's output once the surface exists; surfaceDestroyed does not detach
        // it.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
