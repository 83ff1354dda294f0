/*
 * As an uncaught-exception handler, it writes a crash to logcat and appends it to a file, then
 * passes it to the handler that was the default when this one was built. The constructor only
 * reads the current default and does not install itself. It keeps the application context rather
 * than the one it is given.
 */
package com.evrirel.questionbank.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.File;
import java.util.Date;

/**
 * Logs an uncaught exception, appends it to crash.log in the app's files, and hands it on to the
 * default handler it replaced.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public MyCrashHandler(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen installs one: keep the handler before the first, not a chain of these.
        previous = current instanceof MyCrashHandler ? ((MyCrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("MyCrashHandler", "崩溃：" + thread.getName(), e);
        // The file is opened in append mode and closed by try-with-resources even if writing
        // fails; an IOException is dropped, so the crash still reaches the previous handler.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(new Date() + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException ignored) {
        }
        // Null when no default handler was set before this one; in that case nothing further is
        // called from here.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
