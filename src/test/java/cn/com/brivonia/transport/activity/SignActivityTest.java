/*
 * Covers QR sign-in and sign-out. SignActivity opens MipcaActivityCapture for a scan, gets the
 * scanned text back as an activity result, and records the sign in the fake backend under
 * signs:10001. The tests check that a sign-in enables sign-out and locks sign-in, and that today's
 * stored record sets the shown times and locks. They also check that only a coach's sign code is
 * accepted, that the clock shows the hour of the day, and that it stops once the page is
 * destroyed.
 */
package cn.com.brivonia.transport.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.ewm.MipcaActivityCapture;

import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR sign-in and sign-out at a coach (SignActivity, scanned by MipcaActivityCapture). */
public class SignActivityTest extends AppTest {
    /**
     * A JSON code whose id and ewm belong together; a code with the same id but another ewm is
     * refused in onlyACoachsSignCodeSignsIn.
     */
    static final String COACH_QR = "{\"id\":\"501\",\"ewm\":\"SIGN-501\"}";
    private SignActivity sign;

    @Before
    public void logIn() throws Exception {
        login("13800000001", "Jx@123456");
        ActivityTests.cameras(app);
    }

    private SignActivity open() {
        sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        return sign;
    }

    private TextView text(int id) {
        return sign.findViewById(id);
    }

    /** Clicks the card, scans the text with the scanner it opens and hands the scan back. */
    private void scanAt(int card, String text) throws Exception {
        sign.findViewById(card).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(sign).getNextStartedActivityForResult();
        // The card must open the scanner with type 2.
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2, scan.intent.getIntExtra("type", 0));
        // The scanner is built from the very intent sign started, fed the text, and must finish
        // before its result is handed back.
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        ActivityTests.scan(scanner, text);
        assertTrue(scanner.isFinishing());
        // Passes the scanner's result code and data back to sign as the result of that request, as
        // onActivityResult would receive them.
        shadowOf(sign).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void signsInAndOutWithTheCoachsCode() throws Exception {
        open();
        // Waiting for the clock text makes sure the page has loaded today's state before anything
        // is clicked.
        waitFor(() -> text(R.id.time_sign_up).length() > 0);
        // Sign-out stays locked until there is a sign-in.
        assertFalse(sign.findViewById(R.id.layout_sign_down).isClickable());
        scanAt(R.id.layout_sign_up, COACH_QR);
        waitFor(() -> sign.findViewById(R.id.layout_sign_down).isClickable());
        assertFalse(sign.findViewById(R.id.layout_sign_up).isClickable());
        scanAt(R.id.layout_sign_down, COACH_QR);
        waitFor(() -> !sign.findViewById(R.id.layout_sign_down).isClickable());
        List<JsonObject> signs = backend.list("signs:10001");
        // Sign-in and sign-out land on one record for the day, carrying coach 501 and a filled
        // sign_out_time.
        assertEquals(1, signs.size());
        assertEquals("501", signs.get(0).get("jiaolian_id").getAsString());
        assertFalse(signs.get(0).get("sign_out_time").getAsString().isEmpty());
    }

    private void signedToday(String in, String out) {
        // Dated with today's local date so the page treats it as today's record.
        backend.list("signs:10001").add(Backend.obj("sign_date", LocalDate.now().toString(), "sign_in_time", in,
                "sign_out_time", out, "jiaolian_id", "501"));
    }

    @Test
    public void todaysRecordShowsItsTimesAndLocksWhatIsDone() {
        signedToday("08:00:00", "");
        open();
        waitFor(() -> text(R.id.time_sign_down).length() > 0);
        assertEquals("08:00:00", text(R.id.time_sign_up).getText().toString());
        assertFalse(sign.findViewById(R.id.layout_sign_up).isClickable());
        assertTrue(sign.findViewById(R.id.layout_sign_down).isClickable());
        // Adds a sign-out time to the stored record; reopening shows both times, and both cards
        // lock.
        backend.<JsonObject>list("signs:10001").get(0).addProperty("sign_out_time", "17:30:00");
        open();
        waitFor(() -> text(R.id.time_sign_down).getText().toString().equals("17:30:00"));
        assertEquals("08:00:00", text(R.id.time_sign_up).getText().toString());
        assertFalse(sign.findViewById(R.id.layout_sign_up).isClickable());
        assertFalse(sign.findViewById(R.id.layout_sign_down).isClickable());
    }

    @Test
    public void onlyACoachsSignCodeSignsIn() throws Exception {
        open();
        waitFor(() -> text(R.id.time_sign_up).length() > 0);
        scanAt(R.id.layout_sign_up, "https://example.com/");
        // Text that is not such a JSON code is refused with a toast; idling the looper lets that
        // toast post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请扫描指定的二维码", ShadowToast.getTextOfLatestToast());
        scanAt(R.id.layout_sign_up, "{\"id\":\"501\",\"ewm\":\"SIGN-502\"}");
        // This toast arrives later than the first, so the test waits for it rather than just
        // idling.
        waitFor(() -> "二维码无效，请扫描教练的签到二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sign.findViewById(R.id.layout_sign_up).isClickable());
        // A refused scan leaves sign-in open and stores no record.
        assertTrue(backend.list("signs:10001").isEmpty());
    }

    /** The clock counts the hours of the day to 23: at 15 o'clock it shows 15, not 03. */
    @Test
    public void theClockShowsTheHourOfTheDay() {
        TimeZone zone = TimeZone.getDefault();
        // utcHour is the current UTC hour taken from the epoch millis.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // The offset, kept in -12..+11, makes the local hour 15: for utcHour 20 it is (15 - 20 +
        // 36) % 24 - 12 = -5, giving GMT-5 and 20 - 5 = 15; for utcHour 3 it is -12, giving 3 - 12
        // = -9, which is 15 on the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        try {
            open();
            waitFor(() -> text(R.id.time_sign_up).length() > 0);
            assertTrue(text(R.id.time_sign_up).getText().toString().startsWith("15:"));
        } finally {
            // The default zone is restored even on failure so that later tests keep the real one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theClockStopsWhenThePageIsGone() throws Exception {
        ActivityController<SignActivity> page = Robolectric.buildActivity(SignActivity.class).setup();
        sign = page.get();
        waitFor(() -> text(R.id.time_sign_up).length() > 0);
        page.pause().stop().destroy();
        // The short sleep and idle flush any tick that was posted before the destroy, so the text
        // read next is final.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(R.id.time_sign_up).getText().toString();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // After more than a second, a running clock showing seconds would have changed the text,
        // so an equal text means no tick ran after the destroy.
        assertEquals(shown, text(R.id.time_sign_up).getText().toString());
    }
}
