/*
 * Shared fixture for the TestCamera2Activity tests. Before each test it logs the default user in,
 * prepares the cameras and registers itself on the default EventBus so that onVerify records every
 * VerifyEvent. After each test it unregisters. open builds the activity with the extras its
 * starters pass; shoot and check drive the shutter, the confirm dialog and the verdict; openLog
 * seeds a study log in the fake backend.
 */
package cn.com.brivonia.transport.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.VerifyEvent;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Opens TestCamera2Activity as its starters do, shoots and submits, and hears its VerifyEvents. */
public abstract class FaceCheckTestBase extends AppTest {
    /**
     * Filled by onVerify in arrival order; JUnit makes a new instance per test, so each test
     * starts with an empty list.
     */
    final List<String> events = new ArrayList<>();
    TestCamera2Activity camera;

    @Subscribe
    public void onVerify(VerifyEvent event) {
        // Each entry is "type isSuccess", plus " uuid" when the event carries one; for example, a
        // type-1 success with uuid u-1 reads "1 true u-1".
        events.add(event.type + " " + event.isSuccess + (event.uuid == null ? "" : " " + event.uuid));
    }

    @Before
    public void logIn() throws Exception {
        login("13800000001", "Jx@123456");
        ActivityTests.cameras(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Unregistering keeps this finished test instance from hearing events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    /** Opens the face check as its starters do: UIManager.turnToAct with the extras type, where, uuid, subject_id, divBean. */
    void open(int type, Object... extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Extras come as name/value pairs, so an odd count runs past the array's end. Integer
        // values go in with putInt so the activity can read them as ints; anything else must be
        // Serializable, such as a String uuid or a DivBean.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                bundle.putSerializable((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        // setup runs the activity through create, start and resume, so its views exist when open
        // returns; each call replaces camera.
        camera = Robolectric.buildActivity(TestCamera2Activity.class, new Intent(app, TestCamera2Activity.class).putExtras(bundle)).setup().get();
    }

    String title() {
        return ((TextView) camera.findViewById(R.id.title_bar_name)).getText().toString();
    }

    boolean shown(int id) {
        return camera.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Takes a picture and answers the confirm dialog with its left (retake) or right (submit) button. */
    void shoot(int button) {
        camera.findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If no dialog was shown, for example after a failed capture, dialog is null and the click
        // throws.
        dialog.findViewById(button).performClick();
    }

    /** Submits a picture and waits for the verdict. */
    String check() {
        shoot(R.id.btn_right);
        // Some outcomes, such as a refusal leading to OCR, finish the page without showing the
        // result layout, so the wait also ends on finishing.
        waitFor(() -> shown(R.id.layout_result) || camera.isFinishing());
        return ((TextView) camera.findViewById(R.id.text_face_result)).getText().toString();
    }

    JsonObject openLog(String uuid) {
        // The log belongs to the list keyed logs:10001, starts now in epoch seconds and has zero
        // end, secs and stage. Tests change the returned object in place to change what the
        // backend holds.
        JsonObject log = Backend.obj("uuid", uuid, "recnum", "1", "subject_id", 107, "start", System.currentTimeMillis() / 1000,
                "end", 0, "secs", 0, "stage", 0, "error_msg", "");
        backend.list("logs:10001").add(log);
        return log;
    }
}
