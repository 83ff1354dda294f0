/*
 * An ImageView driven by its own Matrix. fit resets the matrix to show the whole drawable centred,
 * pinches scale around the fingers' focus, and drags move the picture once zoomed in. The field
 * scale holds zoom relative to the fitted size, so 1 means fitted, and every gesture keeps it
 * between 1 and MAX_SCALE. Both detectors see every touch event, and the view consumes all
 * touches.
 */
package cn.com.brivonia.transport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and can be pinched (up to 4 times), dragged, and reset with a
 * double tap. A single tap is a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * Gestures post onto this matrix, so each builds on the current view, while fit replaces it
     * outright.
     */
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the running product stays within 1 to MAX_SCALE. At scale 3
                // a factor of 2 is cut to 4/3, and at scale 1 a factor of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no double tap follows, so a double tap never also counts as a
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fit();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only when zoomed in. dx and dy are the distance since the last
                // scroll event, so negating them moves the picture with the finger.
                if (scale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Re-fits for each new bitmap, because the old matrix was set for the previous picture's
        // size.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout getWidth is 0 and fit does nothing, so this call does the first real fit
        // and also re-fits on every resize.
        fit();
    }

    /** Centres the whole picture in the view. */
    private void fit() {
        Drawable d = getDrawable();
        // With no drawable or no size yet, the current matrix is kept.
        if (d == null || getWidth() == 0) {
            return;
        }
        // CENTER scales uniformly to fit inside the view and centres the result: a 200x100 picture
        // in a 400x400 view is scaled by 2 to 400x200, leaving 100 px above and below.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view. Clicks come only from
        // the single-tap callback.
        return true;
    }
}
