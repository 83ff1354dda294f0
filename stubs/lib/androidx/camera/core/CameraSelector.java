package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for CameraX's CameraSelector (no camera here): picks the front or back lens of a
 * stand-in device, whose front lens sees a face and whose back lens sees a card.
 */
public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return lensFacing;
    }

    /** The picture frame the selected lens sees. */
    Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF8FA3B8);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (lensFacing == LENS_FACING_FRONT) {
            paint.setColor(0xFFE8C4A0);
            canvas.drawOval(220, 100, 420, 380, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(120, 110, 520, 370, 16, 16, paint);
        }
        return bitmap;
    }

    public static class Builder {
        /**
         * A builder that never gets requireLensFacing gives the back lens here. In CameraX, such a
         * selector sets no lens, and getLensFacing returns null.
         */
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
