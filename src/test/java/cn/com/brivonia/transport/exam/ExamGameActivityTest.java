/*
 * Checks the level game of subject 107: a grid of 25 levels played in order, each opening
 * ExamMainActivity with typeId 9 and a list of question ids. play answers a level with
 * ExamMainActivityTest's choose and confirm helpers and submits it. The tests then check the
 * stored progress, the star marks, the move to the next level, and the last level, which has no
 * next level but can be replayed.
 */
package cn.com.brivonia.transport.exam;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import static android.os.Looper.getMainLooper;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.choose;
import static cn.com.brivonia.transport.exam.ExamMainActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level game, opened as the practice menu opens it ({subjectId}). */
public class ExamGameActivityTest extends AppTest {

    private GridView open() {
        ExamGameActivity game = launch(new Intent(app, ExamGameActivity.class).putExtra("subjectId", 107));
        return game.findViewById(R.id.exam_game_grid);
    }

    private String level(GridView grid, int position) {
        // A fresh cell is built from the adapter, so its text reflects the progress at the time of
        // the call, not a row the grid kept.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.game_item_star)).getText().toString();
    }

    /** Taps the level and plays the questions it opens, all answered right, up to the result dialog. */
    private ExamMainActivity play(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        Intent[] started = new Intent[1];
        // The started intent may arrive after the tap returns, so the helper polls nextStarted and
        // keeps the first intent it finds.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(9, started[0].getIntExtra("typeId", 0));
        assertEquals("1,2,3,4,5", started[0].getStringExtra("exam_ids"));
        ExamMainActivity level = launch(started[0]);
        // These are the right answers to questions 1 to 5: B, C, A with B and C, B, A. The third
        // question takes several options, so it needs confirm.
        choose(level, 0, 1);
        choose(level, 1, 2);
        choose(level, 2, 0, 1, 2);
        confirm(level, 2);
        choose(level, 3, 1);
        choose(level, 4, 0);
        level.findViewById(R.id.btn_sub_exam).performClick();
        // Tapping dialog_cancle on the submit dialog leads to the result dialog, which then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertEquals("本关共5题，答对5题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        return level;
    }

    @Test
    public void levelsOpenInOrderAndAPlayedLevelOpensTheNext() {
        GridView grid = open();
        assertEquals(25, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // While level 1 is unplayed, tapping level 2 only shows the in-order toast.
        assertEquals("请按顺序闯关", ShadowToast.getTextOfLatestToast());
        ExamMainActivity level = play(grid, 0);
        // Progress is kept per subject under CURRENTSCREENING plus the subject id, and finishing
        // level 1 sets it to 1.
        assertEquals(1, PreferenceUtils.getPrefInt(app, PrefereStringUtil.CURRENTSCREENING + 107, 0));
        assertEquals("★", level(grid, 0));
        assertEquals("开始", level(grid, 1));
        // dialog_ok on the result dialog closes the level and starts the next one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(level.isFinishing());
        waitFor(() -> nextStarted() != null);

        ShadowToast.reset();
        grid.performItemClick(null, 1, 1);
        // With level 1 done, level 2 opens without the toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        waitFor(() -> nextStarted() != null);
    }

    @Test
    public void theLastLevelHasNoNextAndCanBePlayedAgain() {
        // Progress 24 unlocks the last level, index 24, directly.
        PreferenceUtils.setPrefInt(app, PrefereStringUtil.CURRENTSCREENING + 107, 24);
        GridView grid = open();
        play(grid, 24);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("已通关所有关卡", ShadowToast.getTextOfLatestToast());
        // The clock is moved on a second so that any delayed start would have happened, and none
        // is expected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());

        play(grid, 24);
        // dialog_cancle on the result dialog replays the same level with the same question ids.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        Intent again = nextStarted();
        assertEquals(9, again.getIntExtra("typeId", 0));
        assertEquals("1,2,3,4,5", again.getStringExtra("exam_ids"));
    }
}
