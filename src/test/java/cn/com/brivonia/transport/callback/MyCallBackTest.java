/*
 * Drives MyCallBack through real posts to the local test backend and records which hook ran, with
 * what value, and whether it ran on the main looper. The terminal parameter picks the reply: "1"
 * gives a success with data 2, and "9" gives code 1. Pointing the server URL at a dead port gives
 * a network error. The overriding hooks call super first, so the toasts the base class shows can
 * be checked as well.
 */
package cn.com.brivonia.transport.callback;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.URLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MyCallBack's routing of a reply: data on success, the code otherwise, errors; all on the main thread. */
public class MyCallBackTest extends AppTest {
    /**
     * Shared by the hooks and the assertions. Each entry reads kind, value, then true when the
     * hook ran on the main looper.
     */
    private final List<String> calls = new ArrayList<>();

    private void post(String terminal) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("terminal", terminal);
        MyHttpUtil.post("v1/user/checkVersion", map, new MyCallBack(app) {
            @Override
            protected void accessNetworkSuccess(String data) {
                calls.add("data " + data + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                calls.add("code " + code + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                calls.add("error " + isOnCallback + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // The reply arrives on another thread, so the test waits until some hook has recorded an
        // entry before asserting.
        waitFor(() -> !calls.isEmpty());
    }

    @Test
    public void successHandsTheDataOnTheMainThread() {
        post("1");
        assertEquals("data 2 true", calls.get(0));
    }

    @Test
    public void aNonZeroCodeShowsTheServersMessage() {
        post("9");
        assertEquals("code 1 true", calls.get(0));
        assertEquals("未知的终端类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCallIsAnErrorOnTheMainThread() {
        // Nothing answers on port 1 of the loopback address, so the request itself fails and
        // onError gets isOnCallback false.
        URLUtils.setServerUrl("http://127.0.0.1:1/");
        post("1");
        assertEquals("error false true", calls.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
    }

    @Test
    public void anUploadIsPosted() {
        // The test route replies with the request's method, so the data field shows how UpLoadFile
        // sent the upload.
        backend.post("test/upload", r -> r.method);
        MyHttpUtil.UpLoadFile("test/upload", GetMapParams.getMap(), new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { calls.add(result); }
            public void onError(Throwable ex, boolean isOnCallback) { calls.add(ex.toString()); }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        });
        waitFor(() -> !calls.isEmpty());
        // The reply is also passed as the failure message, so a mismatch shows what came back.
        assertTrue(calls.get(0), calls.get(0).contains("\"data\":\"POST\""));
    }
}
