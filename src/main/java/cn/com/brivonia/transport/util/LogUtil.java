/*
 * Debug logging under one tag; String.valueOf turns a null message into "null".
 */
package cn.com.brivonia.transport.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "transport";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
