/*
 * Runs one download per start command on a worker thread, writing the zip to disk while posting
 * percent progress, then unpacking it. The outcome code is handed back on the main thread and kept
 * in result, and then the service stops itself. A bound client gets the code through
 * setUpdateProgressListner, either when the work finishes or at once if it finished earlier.
 */
package com.evrirel.questionbank.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.event.ProgressChangeEvent;
import com.evrirel.questionbank.listener.CallBackListener;
import com.evrirel.questionbank.utils.ZipFileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.com.brivonia.transport.util.URLUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the bank of the licence (extra "licence") as YJHtml.zip into the hot update folder
 * and unpacks its cxt_question.sql there, posting the progress in percent; then tells the
 * listener 200, or 404 when the download failed, on the main thread.
 */
public class DownloadZipService extends Service {
    /**
     * Bound to the main looper, so results reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallBackListener listener;
    /**
     * 0 means no result yet; it is written only on the main thread.
     */
    private int result;

    public class Binder extends android.os.Binder {
        public DownloadZipService getService() {
            return DownloadZipService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Binder, and all of them point to this service.
        return new Binder();
    }

    /** A result that came before the listener is handed to it at once. */
    public void setUpdateProgressListner(CallBackListener listener) {
        this.listener = listener;
        if (result != 0) {
            listener.CallBack(result, Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing licence extra sends licence_id=0.
        final String url = URLUtils.BASE_URL + "v1/questionbank/download?licence_id=" + intent.getIntExtra("licence", 0)
                + "&name=" + SharedPreferencesDB.getInstance(this).getDownloadFileName();
        final String dir = Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH;
        // Cleared so a new start cannot hand a late listener the previous outcome.
        result = 0;
        // The blocking execute() in download() runs on this worker thread, not on the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = download(url, dir) ? 200 : 404;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        result = code;
                        if (listener != null) {
                            listener.CallBack(code, dir);
                        }
                        // The service ends once the result is out, whether or not a listener
                        // received it.
                        stopSelf();
                    }
                });
            }
        }).start();
        // If the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    private boolean download(String url, String dir) {
        File zip = new File(dir, "YJHtml.zip");
        zip.getParentFile().mkdirs();
        try (Response response = OkHttpFactory.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply ends here and is reported as 404.
            if (!response.isSuccessful()) {
                return false;
            }
            // contentLength() is -1 when the size is unknown, and progress then stays at 0 until
            // the end.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                int percent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Scaled to 99 so that 100 is posted only after unzipping: 5 MB done of 10 MB
                    // gives 49.
                    int now = total > 0 ? (int) (done * 99 / total) : 0;
                    // Only a change is posted, so at most 100 events go out before the final one.
                    if (now != percent) {
                        percent = now;
                        EventBus.getDefault().post(new ProgressChangeEvent(100, percent, false));
                    }
                }
            }
            // Any exception here or above is caught below and reported as 404, the same as a
            // failed download.
            ZipFileUtil.upZipFile(zip, dir);
            EventBus.getDefault().post(new ProgressChangeEvent(100, 100, false));
            return true;
        } catch (Exception e) {
            Log.e("DownloadZipService", "下载题库失败：" + url, e);
            return false;
        }
    }
}
