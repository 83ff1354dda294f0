/*
 * Drives the local question-bank setup and reports each stage through the Handler passed in.
 * getExamDb posts the licence, province and city ids and hands the raw reply to the handler as
 * message 1. downDb fetches a relative path as tiku.zip into the app's chexuetang directory behind
 * a progress dialog and unzips it in place. saveSqlToDb runs a SQL script on a worker thread.
 * getFavList and getErrList pull the user's favourite and wrong question ids from the server and
 * flag the matching local rows, then send messages 4 and 5.
 */
package cn.com.brivonia.transport.user.util;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.exam.bean.QuestionIdBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.SDCardUtils;
import cn.com.brivonia.transport.util.URLUtils;
import cn.com.brivonia.transport.util.UnZipUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:全套题库下载类
 */
public class DownLoadQuestionUtil {
    private Context context;
    /**
     * Receives message 1 from getExamDb and 4 and 5 from the two syncs, and is handed to UnZipUtil
     * after a download; saveSqlToDb uses its own parameter instead.
     */
    private Handler handler;

    public DownLoadQuestionUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 获取题库压缩包
     *
     * @param licence_id
     */
    public void getExamDb( int licence_id,int province_id,int city_id) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("licence_id", licence_id + "");
        map.put("province_id",""+province_id);
        map.put("city_id",""+city_id);
        // The reply body is not parsed here: the handler gets it unchanged as message 1 with the
        // string in obj. Nothing is sent unless the callback reports success.
        MyHttpUtil.post("v1/question/getQuestionSql", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = content;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 下载题库
     *
     * @param downUrl
     */
    public void downDb(String downUrl) {
        Log.i("info", downUrl);
        final Dialog dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.down_question_dialog, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        final TextView text_progress = (TextView) view.findViewById(R.id.text_progress);
        // The zip and its extracted contents share this one directory, which is also the unzip
        // target used in onSuccess.
        String IMAGES_PATH = SDCardUtils.makeDirecotry(context, "chexuetang");
        String fileName = IMAGES_PATH + File.separator + "tiku.zip";
        final File file = new File(fileName);
        // Removing a leftover tiku.zip means the download starts from an empty file rather than
        // resuming or appending to an older archive.
        if (file.exists()) {
            file.delete();
        }
        // The user cannot dismiss the dialog; only onSuccess or onFailure closes it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        final String newPath = IMAGES_PATH;
        // The full URL is BASE_URL followed by downUrl, so downUrl must be a relative path. The
        // two booleans are xUtils' autoResume and autoRename flags, so the file keeps the fixed
        // name tiku.zip.
        httpUtils.download(URLUtils.BASE_URL + downUrl, fileName, true, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Byte counts are integer-divided to whole megabytes, so 5,242,880 of
                        // 10,485,760 bytes shows "5MB/10MB".
                        text_progress.setText(current / 1024 / 1024 + "MB/" + total / 1024 / 1024 + "MB");
                        // The percentage is computed in double before truncation; with the same
                        // numbers it gives 0.5 * 100 = 50.
                        progressBar.setProgress((int) ((double) current / (double) total * 100));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Extraction runs before the dialog closes. No message is sent from here;
                        // the handler is passed on to UnZipUtil instead.
                        UnZipUtil.upZipFileDir(file, newPath, handler);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed download only closes the dialog and sends the handler nothing,
                        // so this class gives the caller no signal of the failure.
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * 将题库sql存入数据库中
     *
     * @param handler
     */
    public void saveSqlToDb(final Handler handler) {
        // The script runs on a new thread so the caller's thread is not blocked, and progress is
        // reported only through the handler argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlDbUtil sqlDbUtil = SqlDbUtil.getInstence(context);
                SQLiteDatabase db = sqlDbUtil.getWritableDB();
                // The script name is fixed, and it runs against the writable database of the
                // SqlDbUtil singleton.
                String sqlName = "cxt_question.sql";
                SqlDbUtil.executeAssetsSQL(context, db, sqlName, handler);
            }
        }).start();
    }

    /**
     * 特权试题库中收藏试题
     *
     * @param userId
     * @param licence_id
     */
    public void getFavList(final DbUtils dbUtils, final SQLiteDatabase db, String userId, int licence_id) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        map.put("licence_id", licence_id + "");
        MyHttpUtil.post("v1/question/favorList", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                Type type = new TypeToken<ArrayList<QuestionIdBean>>() {
                }.getType();
                // Gson returns null for an empty body, which is why the list is checked before the
                // loop. The completion message is sent either way.
                List<QuestionIdBean> questionIdBeanList = new Gson().fromJson(content, type);
                if (questionIdBeanList != null) {
                    for (int i = 0; i < questionIdBeanList.size(); i++) {
                        // Rows are read through the raw db handle and written back through
                        // dbUtils; the caller supplies both handles.
                        QuestionBean questionBean = SqlDbUtil.selectwithId(db, questionIdBeanList.get(i).question_id);
                        questionBean.isCollect = 1;
                        // A save error on one question is only logged, so the loop goes on with
                        // the remaining ids.
                        try {
                            dbUtils.saveOrUpdate(questionBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handler.sendEmptyMessage(4);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // Message 4 is also sent when the server returns a non-zero code, so the caller
                // moves on whether or not the sync happened.
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 特权试题库中错题
     *
     * @param userId
     * @param licence_id
     */
    public void getErrList(final DbUtils dbUtils, final SQLiteDatabase db, String userId, int licence_id) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        map.put("licence_id", licence_id + "");
        MyHttpUtil.post("v1/question/errors", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                Type type = new TypeToken<ArrayList<QuestionIdBean>>() {
                }.getType();
                List<QuestionIdBean> questionIdBeanList = new Gson().fromJson(content, type);
                if (questionIdBeanList != null) {
                    for (int i = 0; i < questionIdBeanList.size(); i++) {
                        QuestionBean questionBean = SqlDbUtil.selectwithId(db, questionIdBeanList.get(i).question_id);
                        // Each returned id is marked isRight = 2 and saved the same way as the
                        // favourites. Message 5 follows both on success and on a non-zero code.
                        questionBean.isRight = 2;
                        try {
                            dbUtils.saveOrUpdate(questionBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handler.sendEmptyMessage(5);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                handler.sendEmptyMessage(5);
            }
        });
    }

}
