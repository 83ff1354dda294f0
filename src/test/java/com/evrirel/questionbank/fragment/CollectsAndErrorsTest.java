/*
 * Robolectric tests of the collect book on the question bank tab of MainActivity, and of how the
 * question database is set up. The tests write rows into the collect table through DbManager's
 * database and open the tab with openBooks. They then check the counts shown, the question list a
 * click leaves in Configuration.questionList, and clearing. The last test checks the index on
 * answer and builds a version 2 database that MySQLiteHelper must bring up to version 14.
 */
package com.evrirel.questionbank.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ChapterModel;
import com.evrirel.questionbank.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.main.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wrong and collect books on the subject page of the question bank tab. */
public class CollectsAndErrorsTest extends AppTest {

    @Test
    public void todaysCollectsCountOpenAndClear() {
        SQLiteDatabase db = DbManager.getIntance(app).getReadableDatabase();
        // Today's date in the yyyy-MM-dd form the rows store, so the first row below counts as
        // collected today.
        String today = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        // The table is emptied first so only the two rows inserted below are counted.
        db.execSQL("delete from collect");
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype) values (1,?,107,9)", new Object[]{today});
        // Row 2 has a past date, so it counts in the total but not today: the box shows 共 1 题 for
        // today and 共 2 题 overall.
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype) values (2,'2020-01-01',107,9)");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View collects = openBooks(screen.get());
        assertTrue(texts(collects).toString(), texts(collects).containsAll(java.util.Arrays.asList("我的收藏", "2", "今日收藏", "共 1 题", "共 2 题")));
        collects.findViewById(R.id.today_box).performClick();
        Intent next = nextStarted();
        // 199 is the type the today box sends, together with a request for the delete option.
        assertEquals(199, next.getIntExtra("type", 0));
        assertTrue(next.getBooleanExtra("showDelete", false));
        // The click fills the shared question list with the one question collected today.
        assertEquals(1, Configuration.questionList.size());
        assertEquals(1, (int) Configuration.questionList.get(0).question_id);

        collects.findViewById(R.id.clear_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // After clearing, the all box hides because no collects remain.
        assertEquals(View.GONE, collects.findViewById(R.id.all_box).getVisibility());
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype) values (3,'2020-01-01',107,9)");
        // Pausing and resuming makes the tab read the table again, so the newly inserted row
        // brings the box back.
        screen.pause().resume();
        assertEquals(View.VISIBLE, collects.findViewById(R.id.all_box).getVisibility());
    }

    private View openBooks(MainActivity main) {
        main.findViewById(cn.com.brivonia.transport.R.id.tab_question).performClick();
        // Advances the main looper by one second so the tab's delayed work runs before its views
        // are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.findViewById(R.id.collect_book_box);
    }

    @Test
    public void aChapterGivenOnlyBySubChapterFiltersTheBooks() {
        SQLiteDatabase db = DbManager.getIntance(app).getReadableDatabase();
        // Only question 4 has sub chapter 10721; question 1 has 0.
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype,sub_chapter_id) values (4,'2020-01-01',107,9,10721),(1,'2020-01-01',107,9,0)");
        // A chapter given only by sub chapter 10721 narrows the books to question 4, so the count
        // reads 共 1 题.
        QuestionBankHelper.chapterModelList.add(new ChapterModel(9, 0, 10721, 0));
        try {
            View collects = openBooks(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertTrue(texts(collects).toString(), texts(collects).contains("共 1 题"));
            collects.findViewById(R.id.all_box).performClick();
            assertEquals(4, (int) Configuration.questionList.get(0).question_id);
        } finally {
            // The static list is cleared in finally so the added chapter cannot carry over into
            // other tests.
            QuestionBankHelper.chapterModelList.clear();
        }
    }

    @Test
    public void theDatabaseGetsItsIndexesAndAnOldOneTheNewColumns() throws Exception {
        Cursor index = DbManager.getIntance(app).getReadableDatabase().rawQuery("select name from sqlite_master where type='index' and tbl_name='answer'", null);
        // Exactly one index must exist on the answer table.
        assertEquals(1, index.getCount());
        index.close();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v2.db"), null);
        // Runs only the first line of the asset script, with its semicolon removed, to create the
        // cxt_question table that is joined below.
        old.execSQL(new BufferedReader(new InputStreamReader(app.getAssets().open("cxt_question.sql"))).readLine().replace(";", ""));
        // Each of these constants is run as one SQL statement that builds a table of the old
        // database.
        for (String table : new String[]{Configuration.WRONG, Configuration.COLLECT, Configuration.ANSWER, Configuration.PAGEIN, Configuration.SCORE}) {
            old.execSQL(table);
        }
        // Marking the database version 2 and opening it with a version 14 helper sends it through
        // the helper's upgrade path.
        old.setVersion(2);
        old.close();
        SQLiteDatabase db = new MySQLiteHelper(app, "v2.db", null, 14).getWritableDatabase();
        // The queries are only compiled and closed, and they fail if the upgrade did not add these
        // columns.
        db.rawQuery("select a.chapter_id, a.sub_chapter_id, a.course_id, a.type_id, b.cover_img from collect as a join cxt_question as b", null).close();
        db.rawQuery("select practice_type, sub_chapter_id from score", null).close();
        db.close();
    }
}
