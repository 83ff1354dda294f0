/*
 * Robolectric test that TPActivity shows the title and agreement file named in its intent, and
 * closes on the back button.
 */
package cn.com.brivonia.transport.user;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TPActivityTest extends AppTest {

    @Test
    public void showsTheAgreementItIsOpenedFor() {
        Intent intent = new Intent(app, TPActivity.class).putExtra("title", "隐私政策").putExtra("fileName", "privacy.txt");
        // Built directly with setup, which takes the activity through create, start and resume
        // before the views are read.
        TPActivity activity = Robolectric.buildActivity(TPActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.title_bar_name)).getText().toString());
        WebView web = activity.findViewById(R.id.web_tp);
        // The agreement is loaded as data with a base URL, so the check reads the last
        // loadDataWithBaseURL call, not a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("我们重视您的个人信息保护"));
        activity.findViewById(R.id.title_img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
