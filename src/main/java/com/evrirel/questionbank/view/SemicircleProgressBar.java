/*
 * Draws two arcs on one oval: a translucent white upper half as the track, then a white arc of
 * progress × 1.8 degrees from the left end. setProgress clamps the value and triggers a redraw.
 */
package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The score as an arc over a grey half circle, 0 to 100. */
public class SemicircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double progress;

    public SemicircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(double progress) {
        // Clamped to 0–100: 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the height, so a 200 px tall view draws 20 px arcs.
        float stroke = getHeight() / 10f;
        paint.setStrokeWidth(stroke);
        // A square oval sized by the width and inset by the stroke; the upper half reaches from y
        // = stroke to y = width / 2, so the height must be at least half the width to show it.
        oval.set(stroke, stroke, getWidth() - stroke, getWidth() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at 180 degrees (the left end) and sweeps clockwise: progress 50 gives 90 degrees,
        // ending at the top.
        canvas.drawArc(oval, 180, (float) (progress * 1.8), false, paint);
    }
}
