/*
 * Tests of the class-hour page and the VIP pay flow. The first test launches ClassHourActivity
 * with the extras the study panel passes, then follows a VIP entry to PayInfoActivity. There the
 * pay button stays unpaid until QuestionBankRoutes.setVip marks the backend paid, after which the
 * VIP flag is stored and HaveOpenedVipActivity opens. The second test installs a static class-hour
 * listener, as the host would, and checks that practice and the test start only after a passed
 * verification. The @After method removes that listener so it cannot reach other tests.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import org.junit.After;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.QuestionBankRoutes;
import cn.com.brivonia.transport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Class hours (the study panel's test, StudyPanelTest, starts them with the host's verification) and the VIP pages. */
public class ClassHourAndVipTest extends AppTest {

    @Test
    public void theHoursDoneShowAndTheVipEntriesOpenThePayPageWhichStaysUnpaidUntilTheBillingSaysPaid() {
        // As the study panel opens it once the day's hours are done.
        ClassHourActivity activity = (ClassHourActivity) launch(new Intent(app, ClassHourActivity.class).putExtra("subjectType", 107)
                .putExtra("classHourToday", 7325).putExtra("classHourTotal", 7325).putExtra("timeLimit", 7200)
                .putExtra("log_duration_limit", 1200).putExtra("finish", true));
        // 7325 seconds is 7200 + 120 + 5, so the hours, minutes and seconds read 02, 02 and 05,
        // and the day's total reads 02:02:05.
        assertEquals("[02, 02, 05, 02:02:05]", "[" + ((TextView) activity.findViewById(R.id.hour_text)).getText() + ", "
                + ((TextView) activity.findViewById(R.id.minute_text)).getText() + ", " + ((TextView) activity.findViewById(R.id.second_text)).getText()
                + ", " + ((TextView) activity.findViewById(R.id.today_date_text)).getText() + "]");
        // The rule text names 20 minutes, which is the 1200 seconds passed as log_duration_limit.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("单次练习不低于20分钟，否则不计入学时。"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_bottom_box).getVisibility());
        activity.findViewById(R.id.sucheng_img).performClick();
        Intent pay = nextStarted();
        assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("type", 0));
        PayInfoActivity page = (PayInfoActivity) launch(pay);
        assertEquals("速成500题为VIP专享服务，开通VIP后即可使用。", ((TextView) page.findViewById(R.id.info_text)).getText().toString());
        page.findViewById(R.id.pay_btn).performClick();
        // While the backend reports no VIP, paying only shows the unfinished toast: the flag stays
        // off and no page is started.
        waitFor(() -> "支付未完成，暂未开通VIP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesDB.getInstance(app).isOpenVip());
        assertNull(nextStarted());

        QuestionBankRoutes.setVip(backend, "", true);
        // The same page's button is pressed again after the backend changes, so the paid path is
        // checked without relaunching the page.
        page.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> SharedPreferencesDB.getInstance(app).isOpenVip());
        Intent open = nextStarted();
        assertEquals(HaveOpenedVipActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @After
    public void forgetTheHost() {
        QuestionBankHelper.setClassHourListener(null);
    }

    @Test
    public void practiceAndTestStartOnlyAfterThePassedVerification() {
        // A one-element array lets the lambda read a value the test changes later. The listener
        // answers every request by calling verify with that value.
        boolean[] passed = {false};
        QuestionBankHelper.setClassHourListener((subjectId, second, listener, stage) -> listener.verify(passed[0]));
        ClassHourActivity activity = (ClassHourActivity) launch(new Intent(app, ClassHourActivity.class).putExtra("subjectType", 107)
                .putExtra("timeLimit", 7200).putExtra("log_duration_limit", 1200));
        int[] buttons = {R.id.practice_btn, R.id.new_rules_practice_btn, R.id.text_btn};
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            assertNull(nextStarted());
        }
        passed[0] = true;
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            assertNotNull(nextStarted());
        }
    }
}
