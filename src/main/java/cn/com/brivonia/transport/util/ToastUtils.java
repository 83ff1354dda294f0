/*
 * Shows a short toast of msg through the application instance, so it works from any thread and
 * without an Activity.
 */
package cn.com.brivonia.transport.util;

import cn.com.brivonia.transport.manager.MyApplication;

/** A short toast with the app's context, through util.Toast. */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
