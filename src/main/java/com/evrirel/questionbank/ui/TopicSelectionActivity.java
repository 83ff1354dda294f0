/*
 * Gives subclasses a fixed list of three question types plus a database field that they set
 * themselves.
 */
package com.evrirel.questionbank.ui;

import android.database.sqlite.SQLiteDatabase;

import com.evrirel.questionbank.ui.SpecialPracticeActivity.SpecialPracticeModel;

import java.util.ArrayList;
import java.util.List;

/** Base of the question type practice: the question types (tagId = question_type) and the database. */
public abstract class TopicSelectionActivity extends BaseActivity {
    protected SQLiteDatabase db;

    protected List<SpecialPracticeModel> getData() {
        List<SpecialPracticeModel> list = new ArrayList<>();
        String[] names = {"单选题", "多选题", "判断题"};
        for (int i = 0; i < names.length; i++) {
            SpecialPracticeModel item = new SpecialPracticeModel();
            // tagId is the array position plus 1, so 单选题 is 1, 多选题 is 2 and 判断题 is 3.
            item.tagId = i + 1;
            item.tagName = names[i];
            list.add(item);
        }
        return list;
    }
}
