/*
 * Static entry point for the question-bank module: it keeps listeners, the licence id and the
 * download file name (persisted in SharedPreferencesDB and mirrored in static fields), and the
 * question lists read from the local "answer.db" SQLite file. preLoad reads the distinct subjects
 * for the stored licence, loads the questions of the first one or two subjects (filtered by
 * chapterModelList through getConditio) and posts "140" on RxBus. startDownload posts "150" plus
 * the activity name at once if questions for the stored licence exist; otherwise it starts and
 * binds DownloadZipService, whose callback imports the zip SQL and posts "150" or "404". Set the
 * licence and download name before preLoad or startDownload, because both read them back from
 * preferences.
 */
package com.evrirel.questionbank.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.LoadingDialog;
import com.evrirel.questionbank.listener.BuriedPointListener;
import com.evrirel.questionbank.listener.CallBackListener;
import com.evrirel.questionbank.listener.ClassHourListener;
import com.evrirel.questionbank.listener.DownloadListener;
import com.evrirel.questionbank.listener.ExamCallBackListener;
import com.evrirel.questionbank.listener.VerifyCloseListener;
import com.evrirel.questionbank.model.ChapterModel;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.model.ScoreDbModel;
import com.evrirel.questionbank.model.SubjectModel;
import com.evrirel.questionbank.net.DownloadZipService;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.utils.Tools;
import com.evrirel.questionbank.utils.ZipFileUtil;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*刷题对外提供的帮助类*/

public class QuestionBankHelper {
    /**
     * Held in a static field so the connection created in startDownload stays reachable after the
     * method returns.
     */
    public static ServiceConnection sc;
    public static Fragment projectTwoFragment;
    /**
     * Questions of the first subject found by preLoad, possibly narrowed to the chapters in
     * chapterModelList; size holds its row count.
     */
    public static ArrayList<QuestionModel> questionListCursor = new ArrayList<>();//获取到的数据
    /**
     * Questions of the second subject, filled only when preLoad finds more than one subject; size2
     * holds its row count.
     */
    public static ArrayList<QuestionModel> questionListCursorTwo = new ArrayList<>();//获取到的数据
    public static ArrayList<QuestionModel> subjectList = new ArrayList<>();
    public static int size = 0;//集合数量
    public static int size2 = 0;//集合数量
    /**
     * Set to true by preLoad once a question list has been filled, just before the "140" event is
     * posted.
     */
    public static boolean startFlag = false;
    /**
     * preLoad replaces this only in its single-subject branch, with that subject's id.
     */
    public static int subjectId = 1;//科目 从1开始
    public static boolean LICENCE_CHANGE;//切换证件
    public static long timeLimit = 0;
    public static long logDurationLimit = 0;

    public static List<ExaminationRulesModel> examinationRulesModelList = new ArrayList<>();//考试规则
    public static boolean isFixed;
    public static boolean isOpenVip;
    public static boolean isTest = false;//搜索我的错题集模拟考试
    public static String wechatId;
    public static boolean vipBeforeLogin = false;  ///  用来记录是否登录锁的会员
    public static int msgCount = 0;
    public static boolean isBeginToLearn;//是否未学习进入课程详情

    /**
     * Chapter filters read by preLoad and getConditio; a chapter whose ids are all zero or below
     * adds no filter.
     */
    public static List<ChapterModel> chapterModelList = new ArrayList<>();
    public static boolean courseIsFinish;
    public static BuriedPointListener buriedPointListener;
    public static VerifyCloseListener verifyCloseListener;
    public static ExamCallBackListener examCallBackListener;
    public static DownloadListener downloadListener;
    public static LoadingDialog loadingDialog;
    public static ClassHourListener classHourListener;//进度
    public static ArrayList<SubjectModel> subjects = new ArrayList();


    public static boolean freightIndustry;
    public static int freightIndustryId;
    //设置监听器
    public static void setBuriedPointListener(BuriedPointListener listener) {
        buriedPointListener = listener;
    }

    public static void setVerifyCloseListener(VerifyCloseListener listener) {
        verifyCloseListener = listener;
    }


    public static void setClassHourListener(ClassHourListener listener) {
        classHourListener = listener;
    }

    public static void setExamCallBackListener(ExamCallBackListener listener) {
        examCallBackListener = listener;
    }

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void setLicenceId(Context context, int licenceId) {
        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
    }

    /**
     * The licence id read from preferences is not returned to the caller.
     */
    public static void getLicenceId(Context context) {
        SharedPreferencesDB.getInstance(context).getLicenceId();
    }

    /**
     * Default name; setDownloadFileName and the licence methods overwrite it, while startDownload
     * reads the name from preferences rather than from this field.
     */
    public static String downloadFileName = "0_0_2";


    /*设置下载的版本*/
    public static void setDownloadFileName(Context context, String name) {
        SharedPreferencesDB.getInstance(context).setDownloadFileName(name);
        QuestionBankHelper.downloadFileName = name;
    }

    /**
     * 更新证件及下载文件名
     * @param courseId     courseId
     * @param secondId     驾照类型id
     * @param licenceId     licenceId ：确定到级别
     */
    public static void UpdataLicende(Context context, int courseId, int secondId, int licenceId) {
        // Builds the name from the three ids, e.g. courseId 2, secondId 3, licenceId 5 gives
        // "daolu_2_3_5"; the same name is stored in preferences and in the static field so both
        // stay in step.
        String newStr = "daolu_" + courseId + "_" + secondId + "_" + licenceId;
        SharedPreferencesDB.getInstance(context).setDownloadFileName(newStr);
        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
        downloadFileName = newStr;

    }
    /**
     * Applies the same update as UpdataLicende, but only when the stored auto flag is true;
     * otherwise it just shows a short toast and changes nothing.
     */
    public static void ChangeLicende(Context context, int courseId, int secondId, int licenceId) {
        if (SharedPreferencesDB.getInstance(context).getAuto(  )){
            String newStr = "daolu_" + courseId + "_" + secondId + "_" + licenceId;
            SharedPreferencesDB.getInstance(context).setDownloadFileName(newStr);
            SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
            downloadFileName = newStr;
        }else {
            Toast.makeText(context, "您没有权限，请检查权限", Toast.LENGTH_SHORT).show();
        }

    }



    //（秒）
    public static int getSecondTimestamp(Date date) {
        // A null date yields 0 rather than an exception.
        if (null == date) {
            return 0;
        }
        // Integer division drops the milliseconds, e.g. 1,700,000,000,999 ms gives 1,700,000,000
        // s; a result beyond the int range makes Integer.valueOf throw NumberFormatException.
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }

    /*初始化加载框*/
    public static void Loading(Activity activity) {
        loadingDialog = new LoadingDialog(activity);
    }


    /**
     * @param context: 上下文
     */
    public static void preLoad(Context context) {

        int licenceId = SharedPreferencesDB.getInstance(context).getLicenceId();

        SQLiteDatabase db = null;
        MySQLiteHelper dbHelper = null;

        try {
            // Opening through the helper at version 14 lets it create or upgrade the schema before
            // the file is reopened directly by path; if the first attempt throws, it is tried once
            // more.
            dbHelper = new MySQLiteHelper(context, "answer.db", null, 14);
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            dbHelper = new MySQLiteHelper(context, "answer.db", null, 14);
            db = dbHelper.getWritableDatabase();
        }
        dbHelper.close();

        String path = context.getDatabasePath("answer.db").getPath();
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

        Log.d("QuestionBankHelper", "LICENCE_ID" + licenceId);
        // Ordered by subject_id, so index 0 of subjectList is the lowest subject id and index 1
        // the next one.
        Cursor cursor = db.rawQuery("select distinct subject_id,licence_id from cxt_question where  licence_id=" + SharedPreferencesDB.getInstance(context).getLicenceId() + " order by subject_id", null);

        subjectList = DbManager.getSubjectData(context, cursor);
        cursor.close();
        db.close();

        int oneChapterId = 0;
        int twoChaoterId = 0;
        int twoTwoChaoterId = 0;
        // Only the ids of the last chapter remain after this loop; the filtered query below is
        // chosen when any of them is positive.
        for (int i = 0; i < chapterModelList.size(); i++) {
            oneChapterId = chapterModelList.get(i).chapter_id;
            twoChaoterId = chapterModelList.get(i).sub_chapter_id;
            twoTwoChaoterId = chapterModelList.get(i).course_id;
        }


        //当有科目四和其他科目时
        if (subjectList.size() > 1) {

            String paths = context.getDatabasePath("answer.db").getPath();
            db = SQLiteDatabase.openDatabase(paths, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor downCursor;

            //进入时传值进来的章节id
            if (oneChapterId > 0 || twoChaoterId > 0 || twoTwoChaoterId > 0) {
                String conditio = getConditio();
                // Only the first subject is narrowed by the chapter condition; the second subject
                // below is always loaded in full.
                downCursor = db.rawQuery("select * from cxt_question where subject_id= " + subjectList.get(0).subject_id + " and " + conditio + " order by question_id", null);
            } else {
                downCursor = db.rawQuery("select * from cxt_question where subject_id= '" + subjectList.get(0).subject_id + "' order by question_id", null);
            }
            questionListCursor = DbManager.getData(context, downCursor);
            size = downCursor.getCount();
            downCursor.close();
            db.close();

            SQLiteDatabase db2 = SQLiteDatabase.openDatabase(paths, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor downCursorTwo = db2.rawQuery("select * from cxt_question where subject_id= '" + subjectList.get(1).subject_id + "' order by question_id", null);
            questionListCursorTwo = DbManager.getData(context, downCursorTwo);
            size2 = downCursorTwo.getCount();
            downCursorTwo.close();
            db2.close();
            // This branch leaves subjectId unchanged and posts "140" even when either list is
            // empty.
            startFlag = true;

            RxBusModel rxBusModel = new RxBusModel();
            rxBusModel.setMsg("140");
            RxBus.getDefault().post(rxBusModel);

        } else if (subjectList.size() == 1) {

            Log.d("QuestionBankHelper", "数据获取无科四" );
            String paths = context.getDatabasePath("answer.db").getPath();
            db = SQLiteDatabase.openDatabase(paths, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor downCursor;
            //进入时传值进来的章节id
            if (oneChapterId > 0 || twoChaoterId > 0 || twoTwoChaoterId > 0) {
                String conditio = getConditio();
                downCursor = db.rawQuery("select * from cxt_question where subject_id= " + subjectList.get(0).subject_id + " and " + conditio + " order by question_id", null);

            } else {
                downCursor = db.rawQuery("select * from cxt_question where subject_id= '" + subjectList.get(0).subject_id + "' order by question_id", null);
            }
            // With one subject, the lists, subjectId and startFlag are set and "140" is posted
            // only when the query returns at least one row; otherwise earlier values stay.
            if (downCursor != null) {
                if (downCursor.moveToFirst()) {
                    questionListCursor = DbManager.getData(context, downCursor);
                    size = downCursor.getCount();
                    subjectId = subjectList.get(0).subject_id;
                    startFlag = true;
                    RxBusModel rxBusModel = new RxBusModel();
                    rxBusModel.setMsg("140");
                    RxBus.getDefault().post(rxBusModel);
                }
            }
            downCursor.close();
            db.close();
        }else {
            // With no subject rows for the licence, nothing is loaded and no event is posted.
            Log.e("QuestionBankHelper", "fffffffffffffffffffffffffffffffff" );
        }


    }

    public static void downloadZIP(int licenceId, Activity activity) {
        startDownload(licenceId, activity);
    }


    // 判断解压文件是否存在，并删除旧文件
    public static void deleteOldData() {
        // The directory path is set by startDownload, so this assumes startDownload has already
        // run for the current download name.
        String deleteOldFile = Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH;
        List<File> fileList = Tools.getFilesInDirectory(deleteOldFile);
        for (File pzipFile : fileList) {
            // Each file ending in the temp suffix is a downloaded archive: every file that is not
            // an archive is removed first, then the archive is unpacked into the same directory
            // and deleted.
            if (pzipFile.getName().endsWith(Configuration.UXUE_TEMP_FILE_SUFFIX)) {
                FileUtils.deleteFilesInDirWithFilter(deleteOldFile, f -> !f.getName().endsWith(Configuration.UXUE_TEMP_FILE_SUFFIX));
                try {
                    ZipFileUtil.upZipFile(pzipFile, deleteOldFile);
                    pzipFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DownloadZipService", "解压文件失败：" + pzipFile.getPath());
                }
            }
        }
    }



    public static void startDownload(int licence_id, Activity activity) {


        Log.e("QuestionBankHelper", "downloadZIP: " + licence_id);

        //获取数据课驾照类型id   课程id  级别id 来下载对应的zip
        String downloadFileName = SharedPreferencesDB.getInstance(activity).getDownloadFileName();
        //获取新版本
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(activity) + "question_" + downloadFileName + "/";

        SQLiteDatabase db = DbManager.getIntance(activity).getReadableDatabase();
        // Checks the licence already stored in preferences, not the licence_id argument, which is
        // only saved when a download is needed.
        Cursor cursor = db.rawQuery("select distinct subject_id from cxt_question where  licence_id=" + SharedPreferencesDB.getInstance(activity).getLicenceId() + " order by subject_id", null);


        // Any row means the questions are already in the database, so the "150" event is posted
        // without downloading; the activity's local class name is appended so subscribers can tell
        // which screen asked.
        if (cursor.moveToNext()) {
            RxBusTwoModel rxBusModel = new RxBusTwoModel();
            rxBusModel.setMsg("150" + activity.getLocalClassName());
            RxBus.getDefault().post(rxBusModel);
        } else {
            // Stored before the service starts so the database import after download runs for this
            // licence.
            SharedPreferencesDB.getInstance(activity).setLicenceId(licence_id);
            sc = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    DownloadZipService.Binder binder = (DownloadZipService.Binder) service;
                    Log.e("QuestionBankHelper", "正在下载");
                    binder.getService().setUpdateProgressListner(new CallBackListener() {
                        @Override
                        public void CallBack(int code, Object data) {
                            // Code 200 means the zip arrived: its SQL is run into the database,
                            // the downloaded flag is set, and then "150" is posted; any other code
                            // posts "404" with the activity name.
                            if (code == 200) {
                                MySQLiteHelper.executeZipSQL(DbManager.getIntance(activity).getReadableDatabase(), activity);
                                Log.d("QuestionBankHelper", "下载成功");
                                SharedPreferencesDB.getInstance(activity).setDownload(true);
                                RxBusTwoModel rxBusModel = new RxBusTwoModel();
                                rxBusModel.setMsg("150" + activity.getLocalClassName());
                                RxBus.getDefault().post(rxBusModel);
                            } else {
                                RxBusTwoModel rxBusTwoModel = new RxBusTwoModel();
                                rxBusTwoModel.setMsg("404" + activity.getLocalClassName());
                                RxBus.getDefault().post(rxBusTwoModel);
                            }
                        }

                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Log.e("QuestionBankHelper", "onServiceDisconnected");
                }
            };
            Intent intent = new Intent(activity, DownloadZipService.class);
            intent.putExtra("licence", licence_id);
            // Starting the service as well as binding it keeps it running on its own rather than
            // only while bound.
            activity.startService(intent);
            if (sc != null) {
                activity.bindService(intent, sc, Context.BIND_AUTO_CREATE);
            }
        }
        cursor.close();
    }


    /*查询未做题*/
    public static int weizuo(Context context, int subjectId) {
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        // Counts questions of the given subject and stored licence whose id is not among the q_id
        // values that appear exactly once in the answer table, so questions with no answer row or
        // with several rows are both counted.
        Cursor queryCursor = db.rawQuery("" +
                " " +
                "SELECT * " +
                "FROM cxt_question " +
                "WHERE question_id " +
                "NOT IN (" +
                "SELECT qid FROM ( " +
                "SELECT q_id AS qid, COUNT(1) counts FROM answer " +
                " GROUP BY qid HAVING counts = 1" +
                ") a" +
                " ) and subject_id= " + subjectId + " and licence_id=" + SharedPreferencesDB.getInstance(context).getLicenceId() +
                "", null);
        return queryCursor.getCount();

    }


    /*查询总成绩*/
    public static float score(Context context, int toptypeid) {
        float scoreNum = 0;
        Cursor mCursor = null;
        try {
            SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
            // Rows are matched on the stored licence id in cartype and on the given top type.
            mCursor = db.rawQuery("select * from score where cartype=" + SharedPreferencesDB.getInstance(context).getLicenceId() + " and toptype_id=" + toptypeid, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        //遍历Cursor对象，累加成绩
                        ScoreDbModel score = new ScoreDbModel();
                        score.setScorenum(mCursor.getInt(mCursor.getColumnIndex("scorenum")));
                        score.setAnswernum(mCursor.getInt(mCursor.getColumnIndex("answernum")));
                        score.setData(mCursor.getString(mCursor.getColumnIndex("datase")));
                        // Only scorenum is added up; the other fields read into ScoreDbModel do
                        // not affect the result.
                        scoreNum = scoreNum + score.getScorenum();
                    } while (mCursor.moveToNext());
                }
            }
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }


        Log.e("test", "scoreNum==" + scoreNum + "   " + mCursor.getCount());
        // With no matching rows the method returns 0 instead of dividing by zero.
        if (mCursor.getCount() == 0) {
            return 0;
        }
        // Returns the average, e.g. rows with 90 and 80 give 170 / 2 = 85.0.
        return scoreNum / mCursor.getCount();
    }


    /**
     * Both parameters are ignored: the result is the first cached rule, or null when the list is
     * null or empty.
     */
    public static ExaminationRulesModel getExaminationRules(Context context, int questionCategoryId) {

        if (examinationRulesModelList != null && examinationRulesModelList.size() > 0) {
            return examinationRulesModelList.get(0);
        }

        return null;
    }


    /**
     * Builds one AND-group per chapter from its positive ids, starting with " 1=1" when chapter_id
     * is not positive, and joins the groups with OR inside parentheses. Example: chapters (3, 0,
     * 5) and (0, 7, 0) give "( chapter_id=3 and course_id=5 or  1=1 and sub_chapter_id=7)", and
     * since AND binds tighter than OR, each chapter stays its own group.
     */
    public static String getConditio() {
        String conditio = "";
        for (int i = 0; i < chapterModelList.size(); i++) {
            int oneChapterId = chapterModelList.get(i).chapter_id;
            int twoChaoterId = chapterModelList.get(i).sub_chapter_id;
            int twoTwoChaoterId = chapterModelList.get(i).course_id;
            String condition = " 1=1";
            if (oneChapterId > 0) {
                condition = " chapter_id=" + oneChapterId;
            }
            if (twoChaoterId > 0) {
                condition = condition + " and sub_chapter_id=" + twoChaoterId;
            }
            if (twoTwoChaoterId > 0) {
                condition = condition + " and course_id=" + twoTwoChaoterId;
            }

            if (i == 0) {
                conditio = condition;
            } else {
                conditio += " or " + condition;
            }

        }
        // The parentheses keep the OR groups from mixing with the subject_id test they are ANDed
        // to in preLoad; an empty chapter list would give "()", which preLoad avoids by calling
        // this only when some id is positive.
        conditio = "(" + conditio + ")";

        return conditio;
    }


}
