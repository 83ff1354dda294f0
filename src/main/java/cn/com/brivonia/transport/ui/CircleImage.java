/*
 * Clips all drawing of an ImageView to the largest circle centred in it, so both image and
 * background come out round.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round picture (avatars): the view, background included, is drawn inside its inscribed circle. */
public class CircleImage extends ImageView {
    private final Path clip = new Path();

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        clip.reset();
        // Example: a 100 by 80 view gets a circle of radius 40 at (50, 40). The path is rebuilt on
        // every draw so it follows size changes.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
