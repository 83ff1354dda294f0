package cn.com.brivonia.transport.study;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.Videos;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;

import com.google.gson.Gson;

/** Base of the study tests: the CC player stand-in (five-minute videos) and the study screens' rows and dialogs. */
public abstract class StudyTestBase extends AppTest {
    List<DataSource> played;
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void readyThePlayer() {
        played = Videos.played(app, 300);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The player as the study panel opens it once its plain start (v2/daily/handler) has begun the day's log. */
    Intent player(int subjectId) {
        String[] start = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                start[0] = (String) msg.obj;
            }
        };
        new RuleVerifyUtil(app, handler, VerifyWhereUtil.daily, VerifyWhereUtil.start, subjectId, "", null).newgetDaily("", 0, 0);
        waitFor(() -> start[0] != null);
        return new Intent(app, StudyPlayerActivity.class).putExtra("type", 1)
                .putExtra("startBean", new Gson().fromJson(start[0], StartStudyBean.class)).putExtra("subject_id", subjectId);
    }

    /** The course list of subject 107 as the study tabs open it, once its first chapter shows. */
    StudyMainActivity courseList() {
        Intent intent = new Intent(app, StudyMainActivity.class).putExtra("subjectId", 107).putExtra("text", "基础教育");
        StudyMainActivity course = Robolectric.buildActivity(StudyMainActivity.class, intent).setup().get();
        waitFor(() -> course.findViewById(R.id.course_expand_listview) != null
                && texts(course.findViewById(R.id.course_expand_listview)).contains("从业资格管理"));
        return course;
    }

    /** The row of the list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Presses the button of the open dialog that shows the text. */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        row((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1), button).performClick();
    }
}
