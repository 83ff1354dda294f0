/*
 * Shared setup and helpers for the study and video tests, built on AppTest's app, backend and
 * waiting helpers. Before each test, readyThePlayer initialises the SDKs and hooks Robolectric's
 * media player shadow, so every source a player is asked to play is recorded in played and every
 * player created is recorded in players. The helpers follow the screens in order: panel reaches
 * the study tab's first page, start presses a button and clears the notice dialog, and player
 * builds the intent the panel would send once the daily start request answers. dialog, answer and
 * row read and press views by their visible text.
 */
package cn.com.brivonia.transport.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.SDKInitUtils;
import cn.com.brivonia.transport.util.URLUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Base of the study and video tests: the CC player stand-in readied as the app's start does
 * (LoadingActivity starts the DRM server), with five-minute videos; the players made and the
 * sources they play are kept.
 */
public abstract class StudyTestBase extends AppTest {
    /**
     * Entries are appended in the order players request sources, so a test can compare them with
     * video(ccId); JUnit makes a new instance per test, so each test starts with both lists empty.
     */
    protected List<DataSource> played = new ArrayList<>();
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void readyThePlayer() {
        // Initialises the SDKs against the test app before any player is made, so players created
        // later find them ready.
        SDKInitUtils.initAllSdk(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source reports a duration of 300000 ms and a preparation delay of 0, so
            // preparing finishes without the clock being advanced.
            return new ShadowMediaPlayer.MediaInfo(300000, 0);
        });
        // Keeps every created player so a test can inspect or drive the one the activity is using.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A log of the user's study in the subject, begun at midnight today, with its seconds, stage and error. */
    protected void log(String userId, int subjectId, int secs, int stage, String error) {
        // The list size gives each new log its index: the third log for a user gets uuid log2 and
        // recnum 2.
        List<JsonObject> logs = backend.list("logs:" + userId);
        // Start is local midnight in epoch seconds and end is start plus secs, so secs 600 gives a
        // log ending at 00:10 today.
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        logs.add(Backend.obj("uuid", "log" + logs.size(), "recnum", "" + logs.size(), "subject_id", subjectId,
                "start", start, "end", start + secs, "secs", secs, "stage", stage, "error_msg", error));
    }

    /** The daily study panel of the first subject on MainActivity's study tab. */
    View panel() {
        // Builds and sets up a fresh MainActivity on each call, then takes page 0 of its view
        // pager.
        return page(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.view_pager, 0);
    }

    /** Presses the panel's button and passes the session check and the day's Jiangxi notice. */
    void start(View panel, int button) {
        panel.findViewById(button).performClick();
        // The click goes through the session check first, so the test waits until a showing dialog
        // carries the acknowledgement button before pressing it.
        waitFor(() -> dialog().contains("我知道了"));
        answer("我知道了");
    }

    /** The source the CC player stand-in plays the video from. */
    protected static DataSource video(String ccId) {
        return DataSource.toDataSource(URLUtils.BASE_URL + "video/" + ccId);
    }

    /** The view of the pager's page, once it is made. */
    protected View page(Activity activity, int pagerId, int index) {
        // Fragments are attached after setup, so this waits until the pager exists and has an
        // adapter.
        waitFor(() -> activity.findViewById(pagerId) != null && ((ViewPager) activity.findViewById(pagerId)).getAdapter() != null);
        // The cast expects a FragmentPagerAdapter; any other adapter type fails here with a
        // ClassCastException.
        Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(index);
        // The fragment's view exists only after its onCreateView has run.
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** The player as the study panel opens it once its plain start (v2/daily/handler) has begun the day's log. */
    Intent player(int subjectId) {
        // A one-element array lets the anonymous Handler pass the response string back to this
        // method.
        String[] start = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Takes msg.obj as the raw JSON of the start response, whatever the message's what
                // code is.
                start[0] = (String) msg.obj;
            }
        };
        // Runs the daily start check for the subject with empty strings and zero counts; the
        // result arrives on the main looper through handler.
        new RuleVerifyUtil(app, handler, VerifyWhereUtil.daily, VerifyWhereUtil.start, subjectId, "", null).newgetDaily("", 0, 0);
        waitFor(() -> start[0] != null);
        // The start JSON is parsed into StartStudyBean and sent with type 1 and the subject id.
        return new Intent(app, StudyPlayerActivity.class).putExtra("type", 1)
                .putExtra("startBean", new Gson().fromJson(start[0], StartStudyBean.class)).putExtra("subject_id", subjectId);
    }

    /** The course list of subject 107 as the study tabs open it, once its first chapter shows. */
    StudyMainActivity courseList() {
        Intent intent = new Intent(app, StudyMainActivity.class).putExtra("subjectId", 107).putExtra("text", "基础教育");
        StudyMainActivity course = Robolectric.buildActivity(StudyMainActivity.class, intent).setup().get();
        // The first chapter title shows only after the course request answers, so the wait checks
        // both that the list exists and that its texts contain the title.
        waitFor(() -> course.findViewById(R.id.course_expand_listview) != null
                && texts(course.findViewById(R.id.course_expand_listview)).contains("从业资格管理"));
        return course;
    }

    /** The row of the list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        // Only direct children are searched, but texts covers each child's whole subtree, so the
        // first child containing the text anywhere inside it wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the list's texts, so it shows what was actually there.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Whether a subscriber threw on an event (EventBus logs it and goes on). */
    protected static boolean aSubscriberThrew() {
        // Looks only at log entries tagged EventBus whose message contains the dispatch failure
        // text.
        return ShadowLog.getLogsForTag("EventBus").stream().anyMatch(log -> log.msg.contains("Could not dispatch"));
    }

    /** The texts of the open dialog. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog and a dismissed dialog both give an empty list, so contains checks fail until
        // a dialog is showing.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Presses the button of the open dialog that shows the text. */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Relies on the dialog layout used here: the content frame's first child holds the
        // dialog's views, its last child is the button group, and row picks the button from that
        // group by its text.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        row((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1), button).performClick();
    }
}
