/*
 * Tests the purchase path from BuyCourseActivity through PaySelectActivity to PayResultActivity
 * against the test backend. PayService's static paid flag decides whether the payment succeeds.
 * Every test logs in first, and the flag is reset to false afterwards so one test's payment cannot
 * carry into the next. buy() drives the shared path, checks the 198.0 price on both screens and
 * returns the result screen for the caller to inspect.
 */
package cn.com.brivonia.transport.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.PayService;
import cn.com.brivonia.transport.AppTest;
import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.user.TPActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BuyCourseTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000001", "Jx@123456");
    }

    @After
    public void unpaid() {
        // The flag is static, so it outlives the test instance and would leak into the next test
        // without this reset.
        PayService.setPaid(false);
    }

    /** BuyCourseActivity creates the order, PaySelectActivity pays it: the result screen it ends on. */
    private PayResultActivity buy() {
        BuyCourseActivity buy = launch(new Intent(app, BuyCourseActivity.class));
        TextView money = buy.findViewById(R.id.text_course_money);
        // The price arrives asynchronously, so the test waits for non-empty text before asserting
        // on it.
        waitFor(() -> money.length() > 0);
        assertEquals("198.0元", money.getText().toString());
        assertTrue(texts(buy.getWindow().getDecorView()).contains("道路货物运输驾驶员培训课程"));
        buy.findViewById(R.id.btn_buy).performClick();
        PaySelectActivity pay = launch(nextStarted());
        assertEquals("198.0元", ((TextView) pay.findViewById(R.id.text_course_money)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // PaySelectActivity finishes itself once it starts the result screen; that started intent
        // is what gets launched and returned.
        assertTrue(pay.isFinishing());
        return launch(nextStarted());
    }

    @Test
    public void aPaymentTheServiceRefusesEndsOnTheFailureScreen() {
        // The flag is still false from the reset, so the service refuses the payment.
        PayResultActivity result = buy();
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付失败！"));
        assertFalse(texts(result.getWindow().getDecorView()).contains("课程已开通，快去学习吧"));
        // On failure, the start-study button reads as a close button and only finishes the screen.
        assertEquals("关闭", ((TextView) result.findViewById(R.id.btn_start_study)).getText().toString());
        result.findViewById(R.id.btn_start_study).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPaidOrderEndsOnTheSuccessScreenThatLeadsToStudy() {
        PayService.setPaid(true);
        PayResultActivity result = buy();
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付成功！"));
        result.findViewById(R.id.btn_start_study).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true makes this check meaningful: the extra must be present and set to
        // false.
        assertFalse(main.getBooleanExtra("isFromLogin", true));
    }

    @Test
    public void aLicenceWithoutACourseGetsNoOrderToPay() {
        // Moves the user to licence 34 and logs in again so the session carries it. That licence
        // has no course, so a toast reports it, order creation fails and nothing starts.
        backend.user("10001").addProperty("licence_id", 34);
        login("13800000001", "Jx@123456");
        BuyCourseActivity buy = launch(new Intent(app, BuyCourseActivity.class));
        waitFor(() -> "该类型暂无可购买的课程".equals(ShadowToast.getTextOfLatestToast()));
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void thePurchaseAgreementAndTheOrderList() {
        BuyCourseActivity buy = launch(new Intent(app, BuyCourseActivity.class));
        buy.findViewById(R.id.text_buyTp).performClick();
        Intent tp = nextStarted();
        assertEquals(TPActivity.class.getName(), tp.getComponent().getClassName());
        assertEquals("buyTp.txt", tp.getStringExtra("fileName"));
        Activity orders = launch(new Intent(app, OrderListActivity.class));
        // No purchase was made in this test, so the order list shows its empty text.
        assertTrue(texts(orders.getWindow().getDecorView()).contains("暂无订单"));
    }
}
