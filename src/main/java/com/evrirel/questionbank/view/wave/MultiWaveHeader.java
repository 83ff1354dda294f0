/*
 * Paints one closed path that starts at the top-left, runs down to 85% of the height, crosses the
 * width as a rise then a dip, and returns along the top edge. The path is filled with a diagonal
 * gradient between two colours, and setting either colour redraws the view.
 */
package com.evrirel.questionbank.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A header filled with a wave, shaded from the start colour to the close colour. */
public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int startColor = 0xFFE57373;
    private int closeColor = 0xFFC62828;

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setCloseColor(int color) {
        closeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A new gradient on every draw, so it follows both size changes and colour changes.
        paint.setShader(new LinearGradient(0, 0, w, h, startColor, closeColor, Shader.TileMode.CLAMP));
        // reset moves the path back to the origin, so the shape starts at the top-left corner.
        path.reset();
        path.lineTo(0, h * 0.85f);
        // The control point at 70% lifts the middle of this curve to 77.5% of the height:
        // 0.25·0.85 + 0.5·0.7 + 0.25·0.85.
        path.quadTo(w / 4f, h * 0.7f, w / 2f, h * 0.85f);
        // The control point at full height drops the middle of this curve to 92.5% of the height,
        // giving the dip after the rise.
        path.quadTo(w * 3 / 4f, h, w, h * 0.85f);
        path.lineTo(w, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
