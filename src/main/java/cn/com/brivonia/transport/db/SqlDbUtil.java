/*
 * Opens exam.db as a process-wide singleton and offers static helpers that work on a given
 * SQLiteDatabase. executeAssetsSQL replays a SQL asset inside one transaction. select,
 * selectwithId and selectCount run Selector queries and map rows onto QuestionBean by reflection.
 * The database is created at version 1 from cxt_question.sql; onUpgrade does nothing, so raising
 * the version number alone changes no tables.
 */
package cn.com.brivonia.transport.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import cn.com.brivonia.transport.exam.bean.QuestionBean;

import com.lidroid.xutils.db.sqlite.Selector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The exam side's own question database, exam.db: cxt_question with the user's answer columns
 * (userAnswer, make_time, isRight, isCollect), sub_paper and exam_games. It is kept apart from the
 * question bank's answer.db, whose updates delete and re-insert cxt_question (dropping the answers),
 * while saving a QuestionBean here replaces the whole row with QuestionBean's columns. It is filled
 * from the shipped asset cxt_question.sql when it is created.
 */
public class SqlDbUtil extends SQLiteOpenHelper {
    public static final String DB_NAME = "exam.db";
    /** The message sent to the import's handler when the statements have run. */
    public static final int IMPORT_DONE = 3;
    /**
     * Created once, under the class lock, in getInstence and kept for the life of the process.
     */
    private static SqlDbUtil instence;
    private final Context context;

    private SqlDbUtil(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized SqlDbUtil getInstence(Context context) {
        if (instence == null) {
            // The application context is kept so the singleton does not hold on to the first
            // activity that asked for it.
            instence = new SqlDbUtil(context.getApplicationContext());
        }
        return instence;
    }

    public SQLiteDatabase getWritableDB() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs during SQLiteOpenHelper's first open, so the asset's tables and rows exist before
        // the first getWritableDB returns. No handler is passed here.
        executeAssetsSQL(context, db, "cxt_question.sql", null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs the asset's statements (each ends a line with ";") in one transaction. */
    public static void executeAssetsSQL(Context context, SQLiteDatabase db, String name, Handler handler) {
        db.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"))) {
            StringBuilder sql = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with newlines until one ends in a semicolon, so a statement may
                // span several lines. For example, "INSERT INTO t" followed by "VALUES (1);" runs
                // as one execSQL. Text after the last semicolon is never executed.
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(sql.toString().trim());
                    sql.setLength(0);
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        } finally {
            db.endTransaction();
        }
        // The handler is sent IMPORT_DONE even when the import failed and was rolled back.
        if (handler != null) {
            handler.sendEmptyMessage(IMPORT_DONE);
        }
    }

    public static int selectCount(SQLiteDatabase db, Selector selector) {
        try (Cursor cursor = selector.query(db, "COUNT(*)")) {
            // An empty cursor gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The question with the id, or null. */
    public static QuestionBean selectwithId(SQLiteDatabase db, String id) {
        List<QuestionBean> list = select(db, Selector.from(QuestionBean.class).where("question_id", "=", id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The questions the selector matches, in question_id order, their columns read into the fields of the same name. */
    public static List<QuestionBean> select(SQLiteDatabase db, Selector selector) {
        List<QuestionBean> list = new ArrayList<>();
        try (Cursor cursor = selector.query(db, "*")) {
            while (cursor.moveToNext()) {
                QuestionBean bean = new QuestionBean();
                for (Field field : QuestionBean.class.getFields()) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A column missing from the result, or holding NULL, leaves the field at its
                    // default: 0 for numbers, null for strings.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    // int and long fields use the matching cursor getter; every other public field
                    // is read as a string.
                    field.set(bean, type == int.class ? (Object) cursor.getInt(index)
                            : type == long.class ? (Object) cursor.getLong(index) : cursor.getString(index));
                }
                list.add(bean);
            }
        } catch (IllegalAccessException e) {
            // Reflection access failures are rethrown unchecked, so callers handle no checked
            // exception.
            throw new IllegalStateException(e);
        }
        return list;
    }
}
