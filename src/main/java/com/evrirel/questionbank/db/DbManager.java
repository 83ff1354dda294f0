/*
 * Keeps one lazily created MySQLiteHelper in a static field and turns query cursors into lists of
 * QuestionModel. getIntance builds the helper on its first call and returns the same one
 * afterwards. The adapters take readable databases from it, run selects, and pass the cursors to
 * getData, closing them afterwards. Both readers start at the first row and walk to the end,
 * leaving the cursor open.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrirel.questionbank.model.QuestionModel;

import java.util.ArrayList;

public class DbManager {

    private static MySQLiteHelper helper;

    /**
     * The helper keeps the context from the first call; contexts passed on later calls are
     * ignored.
     */
    public static MySQLiteHelper getIntance(Context context) {
        if (helper == null) {
            helper = new MySQLiteHelper(context);
        }
        return helper;
    }


    /**
     * Does nothing when the database is null or the statement is null or empty, instead of
     * throwing.
     */
    public static void execSQL(SQLiteDatabase db, String sql) {
        if (db != null && sql != null && !"".equals(sql)) {
            db.execSQL(sql);
        }

    }

    /**
     * Fills only subject_id and licence_id of each model and keeps every row. A null cursor, or
     * one with no rows, gives an empty list.
     */
    public static ArrayList<QuestionModel> getSubjectData(Context context, Cursor cursor) {
        ArrayList<QuestionModel> subjectDivisionsSQLite = new ArrayList<QuestionModel>();
        if (cursor != null && cursor.moveToFirst()) {
            QuestionModel model;
            do {
                model = new QuestionModel();
                model.subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
                model.licence_id = cursor.getInt(cursor.getColumnIndex("licence_id"));
                subjectDivisionsSQLite.add(model);
            } while (cursor.moveToNext());
            System.out.println("it comes in SubTitleList");
        }
        return subjectDivisionsSQLite;
    }

    /**
     * Copies each listed column of every row into a new QuestionModel. The caller owns the cursor
     * and must close it, as the adapters do right after this call.
     */
    public static ArrayList<QuestionModel> getData(Context context, Cursor cursor) {
        ArrayList<QuestionModel> subjectDivisionsSQLite = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            QuestionModel model;
            do {
                model = new QuestionModel();
                model.question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
                model.question_type = cursor.getInt(cursor.getColumnIndex("question_type"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.items = cursor.getString(cursor.getColumnIndex("items"));
                model.image_url = cursor.getString(cursor.getColumnIndex("image_url"));
                model.image_type = cursor.getInt(cursor.getColumnIndex("image_type"));
                model.answer = cursor.getString(cursor.getColumnIndex("answer"));
                model.analysis = cursor.getString(cursor.getColumnIndex("analysis"));
                model.skill = cursor.getString(cursor.getColumnIndex("skill"));
                model.difficulty = cursor.getInt(cursor.getColumnIndex("difficulty"));
                model.subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
                model.licence_id = cursor.getInt(cursor.getColumnIndex("licence_id"));
                model.tags = cursor.getString(cursor.getColumnIndex("tags"));
                model.sub_chapter_id = cursor.getInt(cursor.getColumnIndex("sub_chapter_id"));
                model.sub_chapter_name = cursor.getString(cursor.getColumnIndex("sub_chapter_name"));
                model.chapter_id = cursor.getInt(cursor.getColumnIndex("chapter_id"));
                model.chapter_name = cursor.getString(cursor.getColumnIndex("chapter_name"));
                model.course_id = cursor.getInt(cursor.getColumnIndex("course_id"));
                model.course_name = cursor.getString(cursor.getColumnIndex("course_name"));
                model.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                model.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
                model.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
                model.cover_img = cursor.getInt(cursor.getColumnIndex("cover_img"));

                // Rows with subject_id 0 or below are dropped, so a 5-row cursor with one
                // subject_id of 0 yields 4 models.
                if (model.subject_id > 0) {
                    subjectDivisionsSQLite.add(model);
                }
            } while (cursor.moveToNext());
            // Printed only when the cursor had at least one row.
            System.out.println("it comes in SubTitleList");
        }
        return subjectDivisionsSQLite;
    }
}
