package com.evrirel.questionbank.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
        String today = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        db.execSQL("delete from collect");
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype) values (1,?,107,9)", new Object[]{today});
        db.execSQL("insert into collect (q_id,date,toptype_id,cartype) values (2,'2020-01-01',107,9)");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.com.brivonia.transport.R.id.tab_question).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View collects = main.findViewById(R.id.collect_book_box);
        assertTrue(texts(collects).toString(), texts(collects).containsAll(java.util.Arrays.asList("我的收藏", "2", "今日收藏", "共 1 题", "共 2 题")));
        collects.findViewById(R.id.today_box).performClick();
        Intent next = nextStarted();
        assertEquals(199, next.getIntExtra("type", 0));
        assertTrue(next.getBooleanExtra("showDelete", false));
        assertEquals(1, Configuration.questionList.size());
        assertEquals(1, (int) Configuration.questionList.get(0).question_id);

        collects.findViewById(R.id.clear_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals(View.GONE, collects.findViewById(R.id.all_box).getVisibility());
    }
}
