/*
 * Holds the base server address in a static field. It starts from a built-in default, is replaced
 * when the class loads by a saved "server_url" setting if the application instance exists, and
 * setServerUrl changes both the field and the setting.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;

import cn.com.brivonia.transport.manager.MyApplication;

/**
 * The server the app talks to. The choice is kept as the setting "server_url"; without one the
 * official server is used.
 */
public class URLUtils {
    private static final String SERVER_URL = "server_url";
    public static String BASE_URL = "https://api.transport-app.example/";

    static {
        Context context = MyApplication.getInstance();
        // If the class loads before the application instance is set, the saved choice is not read
        // and the default stays.
        if (context != null) {
            BASE_URL = PreferenceUtils.getPrefString(context, SERVER_URL, BASE_URL);
        }
    }

    public static void setServerUrl(String url) {
        BASE_URL = url;
        // A null url removes the setting, so the next class load falls back to the default.
        PreferenceUtils.setPrefString(MyApplication.getInstance(), SERVER_URL, url);
    }
}
