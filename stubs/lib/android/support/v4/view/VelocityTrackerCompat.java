package android.support.v4.view;

import android.view.VelocityTracker;

/** Stand-in for the Android support library's VelocityTrackerCompat (not served): the platform's VelocityTracker methods. */
public class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
