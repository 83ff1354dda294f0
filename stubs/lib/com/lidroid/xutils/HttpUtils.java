/*
 * Differs from xUtils 2 in that download gives no handle to cancel it and only whole-file
 * downloads with optional resume are supported.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for xUtils 2's HttpUtils (not served): downloads a file through OkHttp, resuming a
 * partial file when asked, and reports to the RequestCallBack on the main thread. A test may map
 * a host the app names to another base URL (mapHost), e.g. the backend stand-in's.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");
    private static final Map<String, String> HOSTS = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Test hook: downloads from http(s)://host/PATH go to baseUrl + PATH instead. */
    public static void mapHost(String host, String baseUrl) {
        HOSTS.put(host, baseUrl);
    }

    /**
     * Returns nothing, unlike xUtils 2, which returns an HttpHandler that can cancel the download;
     * this one always runs to success or failure.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        for (Map.Entry<String, String> host : HOSTS.entrySet()) {
            // The rest of the URL after "host/" is appended to baseUrl as is, with no separator
            // added between them.
            url = url.replaceFirst("^https?://" + Pattern.quote(host.getKey()) + "/", host.getValue());
        }
        final File file = new File(target);
        final long start = autoResume && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (start > 0) {
            request.header("Range", "bytes=" + start + "-");
        }
        main.post(callBack::onStart);
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callBack, new IOException(response.code() + " " + response.message()));
                        return;
                    }
                    // Only a 206 answer appends; a 200 answer to a Range request rewrites the file
                    // from the start. For example, with 500 bytes on disk, a 200 answer of 2000
                    // bytes counts from 0 up to 2000.
                    boolean append = response.code() == 206;
                    long done = append ? start : 0;
                    long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                    File out = file;
                    Matcher name = FILE_NAME.matcher(response.header("Content-Disposition", ""));
                    if (autoRename && name.find()) {
                        out = new File(file.getParentFile(), name.group(1));
                    }
                    if (out.getParentFile() != null) {
                        out.getParentFile().mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(out, append)) {
                        byte[] buffer = new byte[8192];
                        long reported = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            os.write(buffer, 0, n);
                            done += n;
                            // Progress is posted at most once every 100 ms, and once more at the
                            // end. When the length was unknown (-1), that last report sets total
                            // to done.
                            if (SystemClock.uptimeMillis() - reported >= 100) {
                                reported = SystemClock.uptimeMillis();
                                loading(callBack, total, done);
                            }
                        }
                    }
                    loading(callBack, total < 0 ? done : total, done);
                    final File result = out;
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    private void loading(RequestCallBack<File> callBack, long total, long current) {
        main.post(() -> callBack.onLoading(total, current, false));
    }

    private void fail(RequestCallBack<File> callBack, IOException e) {
        main.post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
    }
}
