/*
 * Robolectric test that a start rule of 2 makes ending a study session ask for an SMS code, and
 * that entering the code closes the day's log. The test opens the day through the backend's daily
 * handler over OkHttp and passes the parsed StartStudyBean to StudyPlayerActivity. It then ends
 * the study and answers the code dialog. Finally it reads the first entry in the backend's logs
 * for user 10001.
 */
package cn.com.brivonia.transport.user.util;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.ActivityTests;
import cn.com.brivonia.transport.study.StudyPlayerActivity;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RuleVerifyUtilTest extends AppTest {

    @Test
    public void theSmsCheckAtTheEndOfStudyClosesTheDaysLog() throws Exception {
        // The rule is changed before login so that the session starts with start set to 2.
        backend.user("10001").getAsJsonObject("rule_list").addProperty("start", 2);
        login("13800000001", "Jx@123456");
        // The start step for subject 107, the same subject the player is opened with below.
        FormBody start = new FormBody.Builder().add("type", "daily").add("step", "start").add("user_id", "10001")
                .add("value", "0").add("subject_id", "107").build();
        StartStudyBean day;
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "v2/daily/handler").post(start).build()).execute()) {
            // Only the data member of the JSON reply is mapped into StartStudyBean.
            day = new Gson().fromJson(new JsonParser().parse(response.body().string()).getAsJsonObject().get("data"), StartStudyBean.class);
        }
        StudyPlayerActivity player = launch(new Intent(app, StudyPlayerActivity.class).putExtra("startBean", day).putExtra("subject_id", 107));
        player.findViewById(R.id.btn_end_study).performClick();
        // Confirming the end-of-study dialog leads to the SMS request that the next line waits
        // for.
        ActivityTests.press(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> backend.smsCode("13800000001") != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.edit_code)).setText(backend.smsCode("13800000001"));
        sms.findViewById(R.id.btn_ok).performClick();
        waitFor(player::isFinishing);
        assertEquals("本次学习已结束", ShadowToast.getTextOfLatestToast());
        JsonObject log = backend.<JsonObject>list("logs:10001").get(0);
        // Stage 3 and a positive end time mark the day's log as closed.
        assertEquals(3, log.get("stage").getAsInt());
        assertTrue(log.get("end").getAsLong() > 0);
    }
}
