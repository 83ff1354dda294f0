package cn.com.brivonia.transport.youtu;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.com.brivonia.transport.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The face-compare client, as the face checks build it, against the service on the app's server. */
public class YoutuTest extends AppTest {

    @Test
    public void theSameFaceScoresAboveTheThresholdAndAnotherBelow() throws Exception {
        Youtu youtu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.WHITE);
        Bitmap other = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        other.eraseColor(Color.BLACK);
        JSONObject same = youtu.FaceCompare(face, face);
        JSONObject different = youtu.FaceCompare(face, other);
        assertEquals(0, same.getInt("errorcode"));
        assertTrue(same.getDouble("similarity") > 60);
        assertTrue(different.getDouble("similarity") < 60);
    }
}
