/*
 * Maps a picture URL to a file name in the hot update folder and fills that file asynchronously;
 * AnswerFragment checks localFile() and falls back to the URL.
 */
package com.evrirel.questionbank.net;

import android.util.Log;

import com.evrirel.questionbank.db.Configuration;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/** Keeps a question's picture in the bank's folder for offline use, downloading in the background. */
public class DownLoadImg {

    /** The kept copy of the picture at url (it may not exist yet). */
    public static File localFile(String url) {
        // Only the text after the last '/' names the file, so a URL ending in /img/q12.png maps to
        // q12.png, and URLs with the same last part share one file.
        return new File(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH, url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * Returns at once; a failure is only logged, so the file stays missing and callers keep using
     * the URL.
     */
    public static void downloadFile(final String url) {
        OkHttpFactory.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DownLoadImg", "图片下载失败：" + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File file = localFile(url);
                file.getParentFile().mkdirs();
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                } finally {
                    response.close();
                }
            }
        });
    }
}
