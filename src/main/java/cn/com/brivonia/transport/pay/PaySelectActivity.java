/*
 * Shows the order passed in as the Serializable "orderBean" extra and runs the payment when the
 * pay button is tapped. PayService.pay's boolean result is passed as "isSuccess" to
 * PayResultActivity. Both the pay button and the back arrow share onClick.
 */
package cn.com.brivonia.transport.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.manager.UIManager;

import billing.PayService;

/**
 * 选择支付方式：显示订单，微信支付，再打开支付结果页
 */
public class PaySelectActivity extends BaseActivity implements View.OnClickListener {
    private OrderBean orderBean;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay_select);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("选择支付方式");
        orderBean = (OrderBean) getIntent().getExtras().getSerializable("orderBean");
        ((TextView) findViewById(R.id.text_course_name)).setText(orderBean.subject);
        ((TextView) findViewById(R.id.text_course_money)).setText(orderBean.total_fee + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", PayService.pay(orderBean.out_trade_no));
            UIManager.turnToAct(this, PayResultActivity.class, bundle);
        }
        // Runs on every click, so the back arrow closes the page, and so does paying once the
        // result page is opened.
        finish();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.title_img_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }
}
