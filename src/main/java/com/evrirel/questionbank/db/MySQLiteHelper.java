/*
 * Opens and versions the local SQLite question bank database "answer.db" at version 14. On first
 * create it builds the question table from a bundled assets SQL script, creates the wrong,
 * collect, answer, pagein and score tables from Configuration statements, then adds extra columns
 * and indexes. onUpgrade lets its version cases fall through, so an old install runs every later
 * step. All the script runners work the same way: they read a SQL file line by line, join lines
 * until one ends with a semicolon, and run each statement inside one transaction. Two small probes
 * check whether a table or a column exists before schema changes.
 */
package com.evrirel.questionbank.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.net.RxBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MySQLiteHelper extends SQLiteOpenHelper{
    /**
     * Shared instance handed out by getInstens; it stays null until the first call.
     */
    private static MySQLiteHelper dbhelper=null;
    /**
     * Kept so the asset script runners can open files through getAssets().
     */
    private Context mContext;
    public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        mContext=context;
    }
    /**
     * Fixes the file name and schema version 14; the version, compared with the stored one,
     * decides which onUpgrade cases run.
     */
    public MySQLiteHelper(Context context) {
        super(context, "answer.db", null, 14);
        mContext=context;
    }
    /**
     * Builds the helper lazily on the first call; later calls return the same object and ignore
     * the context they pass.
     */
    public static MySQLiteHelper getInstens(Context context){
        if(dbhelper==null){
            dbhelper=new MySQLiteHelper(context);
        }
        return dbhelper;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created only when sqlite_master does not list it, so the later ALTER and
        // index steps always find all six tables present.
        if(!tabIsExist("cxt_question",db)){
            // The assets script runs in full, CREATE statements included, because the table does
            // not exist yet.
            executeAssetsSQL(db,"cxt_question.sql");
        }
        if(!tabIsExist("wrong",db)){
            db.execSQL(Configuration.WRONG);
        }
        if(!tabIsExist("collect",db)){
            db.execSQL(Configuration.COLLECT);
        }
        if(!tabIsExist("answer",db)){
            db.execSQL(Configuration.ANSWER);
        }
        if(!tabIsExist("pagein",db)){
            db.execSQL(Configuration.PAGEIN);
        }
        if(!tabIsExist("score",db)){
            db.execSQL(Configuration.SCORE);
        }
        DbManager.execSQL(db,"ALTER TABLE cxt_question ADD answered_queid integer default 0");//是否被作答
        // The cover_img column is added only when it is missing; the other ALTER statements here
        // go through DbManager.execSQL without a column check.
        if(!checkColumnExist1(db, "cxt_question", "cover_img")){
            DbManager.execSQL(db,"ALTER TABLE cxt_question ADD cover_img integer default 0");
        }
        DbManager.execSQL(db,"ALTER TABLE wrong ADD chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE wrong ADD  course_id  integer default 0");
        DbManager.execSQL(db,"ALTER TABLE wrong ADD sub_chapter_id integer default 0");

        DbManager.execSQL(db,"ALTER TABLE collect ADD chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE collect ADD  course_id  integer default 0");
        DbManager.execSQL(db,"ALTER TABLE collect ADD sub_chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE collect ADD type_id integer default 0");


        DbManager.execSQL(db,"ALTER TABLE score ADD chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE score ADD  course_id  integer default 0");
        DbManager.execSQL(db,"ALTER TABLE score ADD sub_chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE score ADD practice_type integer default 0");

        DbManager.execSQL(db,"ALTER TABLE answer ADD chapter_id integer default 0");
        DbManager.execSQL(db,"ALTER TABLE answer ADD  course_id  integer default 0");
        DbManager.execSQL(db,"ALTER TABLE answer ADD sub_chapter_id integer default 0");

        // "if not exists" makes these index statements harmless when they run again, which
        // onUpgrade does for old versions.
        DbManager.execSQL(db,"create index if not exists ia on cxt_question(question_id,licence_id,subject_id,question_type,title,items,image_url,image_type,answer,analysis,skill,difficulty,tags,sub_chapter_id,sub_chapter_name,chapter_id,chapter_name,course_id,course_name,sort,province_id,city_id,cover_img)");
        DbManager.execSQL(db,"create index if not exists ib on answer(q_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns at once when the stored version is not older, so no migration step runs.
        if(newVersion <= oldVersion){
            return;
        }
        // Cases fall through in ascending order, so an old version runs its own step and every
        // later one. For example, oldVersion 4 reloads the script, runs alertTable, then clears
        // and reloads cxt_question; oldVersion 13 only clears and reloads; any value outside 1 to
        // 13 hits default and changes nothing.
        switch (oldVersion){
            case 1:
            case 2:
                if(!checkColumnExist1(db, "cxt_question", "cover_img")){
                    DbManager.execSQL(db,"ALTER TABLE cxt_question ADD cover_img integer default 0");
                }
                DbManager.execSQL(db,"create index if not exists ia on cxt_question(question_id,licence_id,subject_id,question_type,title,items,image_url,image_type,answer,analysis,skill,difficulty,tags,sub_chapter_id,sub_chapter_name,chapter_id,chapter_name,course_id,course_name,sort,province_id,city_id,cover_img)");
                // falls through: the later versions' steps are needed too
            case 3:
            case 4:
                // Applies the bundled script with CREATE lines skipped and inserts turned into
                // INSERT OR REPLACE, so rows that already exist are overwritten rather than making
                // the statement fail.
                updateAssetsSQL(db,"cxt_question.sql");
                // falls through
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // No break here, so control goes on into case 13 as well.
                alertTable(db);
            case 13:
                // Empties the question table before reloading, so only rows from the current asset
                // script remain.
                db.execSQL("DELETE FROM cxt_question");
                updateAssetsSQL(db,"cxt_question.sql");

                break;
            default:
                break;
        }
    }
    /**
     * Adds each chapter, course, sub-chapter, cover_img, type_id and practice_type column only if
     * it is missing, so running this on a partly migrated schema adds just the absent ones.
     */
    private void alertTable(SQLiteDatabase db){
        if(!checkColumnExist1(db, "wrong", "chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE wrong ADD chapter_id integer default 0");
        }
        if(!checkColumnExist1(db, "collect", "chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE collect ADD chapter_id integer default 0");
        }
        if(!checkColumnExist1(db, "score", "chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE score ADD chapter_id integer default 0");
        }
        if(!checkColumnExist1(db, "answer", "chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE answer ADD chapter_id integer default 0");
        }
        if(!checkColumnExist1(db, "cxt_question", "cover_img")){
            DbManager.execSQL(db,"ALTER TABLE cxt_question ADD cover_img integer default 0");
        }
        if(!checkColumnExist1(db, "collect", "type_id")){
            DbManager.execSQL(db,"ALTER TABLE collect ADD type_id integer default 0");
        }
        if(!checkColumnExist1(db, "score", "practice_type")){
            DbManager.execSQL(db,"ALTER TABLE score ADD practice_type integer default 0");
        }
        if(!checkColumnExist1(db, "wrong", "course_id")){
            DbManager.execSQL(db,"ALTER TABLE wrong ADD  course_id  integer default 0");
        }
        if(!checkColumnExist1(db, "collect", "course_id")){
            DbManager.execSQL(db,"ALTER TABLE collect ADD  course_id  integer default 0");
        }

        if(!checkColumnExist1(db, "score", "course_id")){
            DbManager.execSQL(db,"ALTER TABLE score ADD  course_id  integer default 0");
        }
        if(!checkColumnExist1(db, "answer", "course_id")){
            DbManager.execSQL(db,"ALTER TABLE answer ADD  course_id  integer default 0");
        }

        if(!checkColumnExist1(db, "wrong", "sub_chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE wrong ADD sub_chapter_id integer default 0");  //子章节
        }
        if(!checkColumnExist1(db, "collect", "sub_chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE collect ADD sub_chapter_id integer default 0");
        }

        if(!checkColumnExist1(db, "score", "sub_chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE score ADD sub_chapter_id integer default 0");
        }
        if(!checkColumnExist1(db, "answer", "sub_chapter_id")){
            DbManager.execSQL(db,"ALTER TABLE answer ADD sub_chapter_id integer default 0");
        }
    }
    /**
     * Loads the question script from the zip under the hot update path. It reads with the
     * platform's default charset, and it only reports a failure to subscribers, through RxBus,
     * when an IOException occurs.
     */
    public static void executeZipSQL(SQLiteDatabase db, Activity activity){
        BufferedReader buf=null;
        String seq="";
        String sb_sql="";
        String lastSql="";
        try {
            ZipFile zipFile = new ZipFile(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "/YJHtml.zip");
            ZipEntry sqlEntry = zipFile.getEntry("cxt_question.sql");
            InputStream resourceAsStream = zipFile.getInputStream(sqlEntry);
            buf=new BufferedReader(new InputStreamReader(resourceAsStream));
            db.beginTransaction();
            // Lines are joined with no separator until a trimmed line ends with ";". For example,
            // "INSERT INTO t VALUES(1," followed by "2);" becomes one statement, which then runs
            // as "INSERT OR REPLACE INTO t VALUES(1,2)".
            while ((seq=buf.readLine())!=null){
                sb_sql+=seq;
                if(seq.trim().endsWith(";")) {
                    // Only the line that ends the statement is checked, so a one-line CREATE is
                    // skipped and the existing table is kept.
                    if(!seq.trim().startsWith("CREATE")) {
                        // Remembers the statement most recently run; the finally block logs it, so
                        // a failing statement can be seen in the log.
                        lastSql= sb_sql.replace(";", "");
                        db.execSQL(sb_sql.replace("INSERT", "INSERT OR REPLACE").replace(";", ""));
                    }
                    sb_sql = "";
                }
            }
            // The success mark is set only after every line has been read; an IOException skips
            // it, and endTransaction then rolls back every row from this run.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("db-error", e.toString());
            RxBusTwoModel rxBusTwoModel = new RxBusTwoModel();
            // The message joins the prefix "160" with the calling activity's local class name, so
            // subscribers can tell which screen hit the error.
            rxBusTwoModel.setMsg("160" + activity.getLocalClassName());
            RxBus.getDefault().post(rxBusTwoModel);
        }finally {
            if(db!=null){
                // endTransaction is called only when a transaction is open, because the failure
                // may happen before beginTransaction runs.
                if(db.inTransaction()){
                    db.endTransaction();
                }
            }
            Log.e("问题", lastSql);
        }
    }

    /**
     * Same statement splitting and replace rules as executeZipSQL, but reads the plain file under
     * the hot update path as UTF-8 and only logs an IOException.
     */
    public static void executePathSQL(SQLiteDatabase db){
        BufferedReader bufferedReader=null;
        String seq="";
        String sb_sql="";
        String lastSql="";
        try {
            File file=new File(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH+"cxt_question.sql");
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            db.beginTransaction();
            while ((seq=bufferedReader.readLine())!=null){
                sb_sql+=seq;
                if(seq.trim().endsWith(";")) {
                    if(!seq.trim().startsWith("CREATE")) {
                        lastSql= sb_sql.replace(";", "");
                        db.execSQL(sb_sql.replace("INSERT", "INSERT OR REPLACE").replace(";", ""));
                    }
                    sb_sql = "";
                }
            }
            // An exception thrown by execSQL is not caught here. It leaves the method after
            // finally has ended the transaction without the success mark, so the whole run is
            // rolled back.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        }finally {
            if(db!=null){
               if(db.inTransaction()){
                   db.endTransaction();
               }
            }
            Log.e("问题", lastSql);
            if(null!=bufferedReader){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }
    /**
     * Used only from onCreate. Every statement runs as written, CREATE and INSERT alike, with the
     * trailing semicolon removed.
     */
    private void executeAssetsSQL(SQLiteDatabase db,String path){
        BufferedReader buf=null;
        String seq="";
        String sb_sql="";
        try {
            buf=new BufferedReader(new InputStreamReader(mContext.getAssets().open(path)));
            db.beginTransaction();
            while ((seq=buf.readLine())!=null){
                sb_sql+=seq;
                if(seq.trim().endsWith(";")) {
                    // All semicolons are stripped because execSQL takes one statement without a
                    // terminator.
                    db.execSQL(sb_sql.replace(";",""));
                    sb_sql = "";
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        }finally {
            db.endTransaction();
            if(null!=buf){
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }

    /**
     * Used only from onUpgrade, when cxt_question already exists. CREATE statements are skipped,
     * and rows that clash on a key replace the old ones instead of aborting the run.
     */
    private void updateAssetsSQL(SQLiteDatabase db,String path){
        BufferedReader buf=null;
        String seq="";
        String sb_sql="";
        try {
            buf=new BufferedReader(new InputStreamReader(mContext.getAssets().open(path)));
            db.beginTransaction();
            while ((seq=buf.readLine())!=null){
                sb_sql+=seq;
                if(seq.trim().endsWith(";")) {
                    if(!seq.trim().startsWith("CREATE")) {
                        db.execSQL(sb_sql.replace("INSERT", "INSERT OR REPLACE").replace(";", ""));
                    }
                    sb_sql = "";
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        }finally {
            db.endTransaction();
            if(null!=buf){
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }

    /**
     * Counts rows in sqlite_master whose type is table and whose name equals the trimmed name. It
     * returns false for a null name, a count of zero, or any exception while querying.
     */
    public boolean tabIsExist(String tabName,SQLiteDatabase db){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }

        } catch (Exception e) {
            Log.e("das",e.getMessage());
        }
        return result;
    }

    /**
     * 检查表中字段是否存在
     */
    private boolean checkColumnExist1(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            // LIMIT 0 returns no rows, but the cursor still lists the table's column names, which
            // is all the check needs.
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex gives -1 for an absent column. If the table itself is missing,
            // rawQuery throws, and the catch leaves the result false.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
            Log.e("MySQLiteHelper", "checkColumnExists1..." + e.getMessage()) ;
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }

        return result ;
    }
}
