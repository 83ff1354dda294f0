/*
 * Static touch helpers for the account screen tests; the private constructor keeps the class from
 * being instantiated.
 */
package cn.com.brivonia.transport.user;

import android.view.MotionEvent;
import android.view.View;

/** Test support of the account screens. */
public final class UserTests {
    private UserTests() {
    }

    /** Taps a WheelView the given number of rows below its current row. */
    public static void tapWheel(View wheel, int rows) {
        // Rows are taken as 40 dp tall: at density 2 with rows 1, the tap lands 80 pixels below
        // the middle of the view.
        float y = wheel.getHeight() / 2f + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        // A down and an up at the same point, with no move in between, count as a tap rather than
        // a scroll.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
