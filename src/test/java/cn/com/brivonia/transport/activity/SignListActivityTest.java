/*
 * Seeds two sign records for the logged-in user, opens the list through SignActivity's record
 * button, and checks the count line and the text of each row.
 */
package cn.com.brivonia.transport.activity;

import android.widget.ListView;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** The sign records of the logged-in user (SignListActivity from SignActivity's record button). */
public class SignListActivityTest extends AppTest {

    @Test
    public void listsTheUsersSignDays() throws Exception {
        login("13800000001", "Jx@123456");
        backend.list("signs:10001").add(Backend.obj("sign_date", "2026-03-02", "sign_in_time", "08:01:00", "sign_out_time", "17:02:00"));
        backend.list("signs:10001").add(Backend.obj("sign_date", "2026-03-03", "sign_in_time", "08:03:00", "sign_out_time", ""));
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        sign.findViewById(R.id.sign_record).performClick();
        // launch builds the list activity from the intent that SignActivity started.
        SignListActivity list = launch(nextStarted());
        // The header counts both seeded records.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("您参加了2次课程"));
        ListView rows = list.findViewById(R.id.sign_listView);
        // A ListView makes its child rows only during layout, so measuring and laying it out in a
        // 480x2000 box creates both rows before getChildAt reads them.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals("[2026-03-02, 签到时间:08:01:00     签退时间17:02:00]", texts(rows.getChildAt(0)).toString());
        // An empty sign_out_time shows the sign-out label with nothing after it.
        assertEquals("[2026-03-03, 签到时间:08:03:00     签退时间]", texts(rows.getChildAt(1)).toString());
    }
}
