/*
 * Turns OkHttp replies into calls on the UI thread. onResponse reads the body on OkHttp's thread,
 * then posts the parsing and dispatch to the main looper; onFailure posts onError. The msg field
 * is written just before codeIsNotZero runs, so an override can read the message of the same
 * reply.
 */
package cn.com.brivonia.transport.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.Toast;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The callback of every MyHttpUtil.post. It reads the reply's envelope {code, msg, data} and
 * hands the result to the overrides on the main thread: accessNetworkSuccess(data as text) for
 * code 0, codeIsNotZero(code) otherwise, onError for a failed call or an unreadable reply.
 */
public abstract class MyCallBack implements Callback {
    /**
     * One handler on the main looper is shared by all callbacks, so every override runs on the UI
     * thread and may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    /** The server's message of the reply being handled. */
    private String msg;

    public MyCallBack(Context context) {
        this.context = context;
    }

    protected abstract void accessNetworkSuccess(String data);

    /** Shows the server's message. */
    public void codeIsNotZero(int code) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows a network error. */
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.log("network error: " + ex);
        Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MAIN.post(() -> onError(e, false));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int status = response.code();
        // The body is read here, off the main thread, because reading it is network I/O. A missing
        // body becomes an empty string, which fails JSON parsing below and reaches onError.
        final String body = response.body() == null ? "" : response.body().string();
        LogUtil.log("<-------" + call.request().url() + " " + body);
        MAIN.post(() -> {
            if (status != 200) {
                onError(new IOException("HTTP " + status), true);
                return;
            }
            int code;
            String data;
            try {
                JSONObject reply = new JSONObject(body);
                // A reply without an integer code throws JSONException here and goes to onError
                // instead of either override.
                code = reply.getInt("code");
                msg = reply.optString("msg");
                Object value = reply.opt("data");
                // Missing or JSON-null data gives an empty string. An object or array gives its
                // JSON text, and a plain string gives itself. For example, {"code":0,"data":[1,2]}
                // calls accessNetworkSuccess("[1,2]").
                data = value == null || value == JSONObject.NULL ? "" : value.toString();
            } catch (JSONException e) {
                onError(e, true);
                return;
            }
            if (code == 0) {
                accessNetworkSuccess(data);
            } else {
                codeIsNotZero(code);
            }
        });
    }
}
