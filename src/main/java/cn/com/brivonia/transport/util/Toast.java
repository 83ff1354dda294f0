/*
 * Wraps android.widget.Toast so a toast can be built and shown from any thread. makeText keeps the
 * application context, the text and a normalised duration. show either displays the toast at once
 * on the main thread or posts itself there.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's toast: shown on the main thread whichever thread asks. Duration LENGTH_SHORT is
 * short, any other value long.
 */
public class Toast {
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    /**
     * One handler on the main looper, created when the class loads and shared by every instance.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final CharSequence text;
    private final int duration;

    private Toast(Context context, CharSequence text, int duration) {
        // The application context means no Activity is held alive while a post is pending.
        this.context = context.getApplicationContext();
        this.text = text;
        this.duration = duration == LENGTH_SHORT ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            android.widget.Toast.makeText(context, text, duration).show();
        } else {
            // The posted call runs on the main thread, so it takes the first branch and shows the
            // toast.
            MAIN.post(this::show);
        }
    }
}
