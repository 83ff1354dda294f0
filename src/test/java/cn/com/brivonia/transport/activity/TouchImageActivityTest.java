/*
 * Checks the picture viewer from start to finish. It writes a 30 by 20 PNG into the app's picture
 * folder and opens TouchImageActivity with that file name as the "img" extra. It then reads the
 * bitmap back from the image view and taps the view to close the activity.
 */
package cn.com.brivonia.transport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.util.SDCardUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The picture viewer (TouchImageActivity): the named picture of the app's picture folder, tap to close. */
public class TouchImageActivityTest extends AppTest {

    @Test
    public void showsTheNamedPictureAndClosesOnTap() throws Exception {
        File picture = new File(SDCardUtils.makeDirecotry(app, "chexuetang/img"), "q12.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The PNG is written and its stream closed before the viewer is built, so the file is
            // complete when the viewer loads it by name.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TouchImageActivity viewer = Robolectric.buildActivity(TouchImageActivity.class,
                new Intent(app, TouchImageActivity.class).putExtra("img", "q12.png")).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) viewer.findViewById(R.id.image)).getDrawable();
        // The width 30 differs from the height 20, so this check tells the written picture apart
        // from one shown at another size or rotated.
        assertEquals(30, shown.getBitmap().getWidth());
        viewer.findViewById(R.id.image).performClick();
        // isFinishing turns true once finish() has been called, so the tap alone must end the
        // activity.
        assertTrue(viewer.isFinishing());
    }
}
