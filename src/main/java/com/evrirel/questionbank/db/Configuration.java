/*
 * Holds process-wide static state that the question bank screens read and write: the current
 * question lists, the answer mode, the table definitions and the DRM server. It also draws papers
 * and chapter groups from cxt_question through DbManager. getQuestions asks draw for each question
 * type in a fixed order and joins the results. getKnowledgePointsList reads the subject in chapter
 * order and splits the rows wherever chapter_id changes.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.database.Cursor;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.QuestionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the question bank: the question lists the screens hand to each other, the
 * answer/recite mode, the tables of answer.db beside cxt_question, the folder of the downloaded
 * banks, the papers of the mock exam and the DRM server of the question videos.
 */
public class Configuration {
    // MySQLiteHelper.onCreate adds chapter_id, course_id, sub_chapter_id (and collect.type_id,
    // score.practice_type) by ALTER TABLE, so they are not declared here.
    public static String WRONG = "CREATE TABLE wrong (q_id INTEGER, date TEXT, type_id INTEGER, toptype_id INTEGER, cartype INTEGER)";
    public static String COLLECT = "CREATE TABLE collect (q_id INTEGER, date TEXT, toptype_id INTEGER, cartype INTEGER)";
    public static String ANSWER = "CREATE TABLE answer (q_id INTEGER, current INTEGER, current_select TEXT, answer_str TEXT, type_id INTEGER, toptype_id INTEGER, cartype INTEGER)";
    public static String PAGEIN = "CREATE TABLE pagein (type_id INTEGER, page_in INTEGER, toptype_id INTEGER, cartype INTEGER)";
    public static String SCORE = "CREATE TABLE score (toptype_id INTEGER, cartype INTEGER, scorenum INTEGER, datase TEXT, answernum INTEGER)";

    /** Folder of the current licence's downloaded bank, ending in "/"; set when the licence changes. */
    public static String BLACKTECH_HOT_UPDATE_FILE_PATH = "";
    public static String UXUE_TEMP_FILE_SUFFIX = ".temp";

    public static List<QuestionModel> questionList = new ArrayList<>();//当前练习的题目
    public static List<QuestionModel> questionListError = new ArrayList<>();//模拟考试做错的题
    public static List<QuestionModel> updateQuestionList = new ArrayList<>();//题库更新的题
    public static List<QuestionModel> questionListOne;
    public static List<QuestionModel> questionListFour;
    public static boolean dati = true;//true 答题模式，false 背题模式

    private static DRMServer drmServer;

    public static String getFileDir(Context context) {
        // getExternalFilesDir returns null when external storage is not available, and the
        // internal files folder is used instead. Either way the result ends in a slash.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath() + "/";
    }

    /**
     * A random paper of the subject by the rules' counts: single choice, then multiple choice,
     * then true/false. fromWrong draws only from the wrong book.
     */
    public static List<QuestionModel> getQuestions(Context context, int subjectType, ExaminationRulesModel rules, boolean fromWrong) {
        List<QuestionModel> list = new ArrayList<>();
        // This order sets the layout of the paper: all single choice questions first
        // (question_type 1), then multiple choice (2), then true/false (3).
        list.addAll(draw(context, subjectType, 1, rules.single_total, fromWrong));
        list.addAll(draw(context, subjectType, 2, rules.multi_total, fromWrong));
        list.addAll(draw(context, subjectType, 3, rules.justify_total, fromWrong));
        return list;
    }

    /** 小车: subject 1 is 60 single choice and 40 true/false, subject 4 is 20 single, 10 multiple and 20 true/false. */
    public static List<QuestionModel> car(Context context, int subjectType, boolean fromWrong) {
        return standardPaper(context, subjectType, subjectType == 1, fromWrong);
    }

    /** 客车、货车: the same papers, subject 1 being 1 or the truck licence's 66. */
    public static List<QuestionModel> BusAndTruck(Context context, int subjectType, boolean fromWrong) {
        return standardPaper(context, subjectType, subjectType == 1 || subjectType == 66, fromWrong);
    }

    /**
     * subjectOne picks one of two fixed rule sets. car and BusAndTruck differ only in which
     * subject ids count as subject one; for example, 66 is subject one for BusAndTruck but not for
     * car.
     */
    private static List<QuestionModel> standardPaper(Context context, int subjectType, boolean subjectOne, boolean fromWrong) {
        ExaminationRulesModel rules = subjectOne ? new ExaminationRulesModel(60, 1, 0, 0, 40, 1, 90, 45 * 60)
                : new ExaminationRulesModel(20, 2, 10, 2, 20, 2, 90, 30 * 60);
        return getQuestions(context, subjectType, rules, fromWrong);
    }

    private static List<QuestionModel> draw(Context context, int subjectType, int questionType, int count, boolean fromWrong) {
        // ORDER BY RANDOM() with LIMIT gives a new random pick on each call. When the subject has
        // fewer matching questions than count, the list is simply shorter. With fromWrong, only
        // questions whose id appears in the wrong table can be drawn.
        Cursor cursor = DbManager.getIntance(context).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=? and question_type=?"
                + (fromWrong ? " and question_id in (select q_id from wrong)" : "") + " order by RANDOM() limit ?",
                new String[]{"" + subjectType, "" + questionType, "" + count});
        // The cursor is closed in finally, so it is also closed when getData throws.
        try {
            return DbManager.getData(context, cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The knowledge points (chapters) of the subject, each as its questions in order; emphasis
     * keeps only the hard questions (difficulty 3), the key points of the exam.
     */
    public static List<List<QuestionModel>> getKnowledgePointsList(Context context, int subjectType, boolean emphasis) {
        Cursor cursor = DbManager.getIntance(context).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=?"
                + (emphasis ? " and difficulty>=3" : "") + " order by chapter_id, sort, question_id", new String[]{"" + subjectType});
        List<List<QuestionModel>> points = new ArrayList<>();
        try {
            // Rows arrive sorted by chapter_id, so a new group starts only where chapter_id
            // differs from the last group's. For example, chapter ids 1, 1, 2 give [[q1, q2],
            // [q3]]. No matching rows give an empty list.
            for (QuestionModel question : DbManager.getData(context, cursor)) {
                List<QuestionModel> last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (last == null || last.get(0).chapter_id != question.chapter_id) {
                    last = new ArrayList<>();
                    points.add(last);
                }
                last.add(question);
            }
        } finally {
            cursor.close();
        }
        return points;
    }

    public static void startDRMServer(Context context) {
        // The server is started at most once per process; later calls keep the one already
        // running.
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.start();
        }
    }

    public static DRMServer getDRMServer() {
        return drmServer;
    }

    public static int getDrmServerPort() {
        // Returns 0 until startDRMServer has run.
        return drmServer == null ? 0 : drmServer.getPort();
    }
}
