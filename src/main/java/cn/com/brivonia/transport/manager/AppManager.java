/*
 * Keeps a single shared list of open activities so that all of them can be finished at once.
 * Activities are added through addActivity. finishActivity drops one and finishes it unless it is
 * already finishing.
 */
package cn.com.brivonia.transport.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, so that the app can close them all (after a login, a licence
 * change or a payment).
 */
public class AppManager {
    /**
     * Created eagerly, so getAppManager always returns the same instance.
     */
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // The isFinishing check avoids finishing an activity twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity; the one its caller has just started is not open yet. */
    public void finishAllActivity() {
        // Iterates over a copy, because finishActivity removes entries from the list being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
