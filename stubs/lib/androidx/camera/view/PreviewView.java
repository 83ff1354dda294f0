package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

/** Stand-in for CameraX's PreviewView (no camera here): shows the frame the bound lens sees. */
public class PreviewView extends View {
    private Bitmap frame;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return frame -> {
            this.frame = frame;
            invalidate();
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            // Stretches the frame over the whole view and ignores aspect ratio, unlike CameraX's
            // PreviewView, which defaults to fill-center scaling.
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
