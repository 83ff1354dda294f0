/*
 * Shows the result of a payment from an isSuccess flag in the launching intent, setting the text,
 * icon and button label to match. The back key, the back icon and the main button all follow the
 * same rule. On success they open MainActivity with isFromLogin false and ask AppManager to finish
 * all activities. On failure they only close this screen.
 */
package cn.com.brivonia.transport.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.UIManager;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView
                image_pay_state,// 支付反馈图
                title_img_back;//返回按钮
    private TextView
                text_pay_dis,//支付描述
                text_pay_state;// 支付状态
    private Button btn_start_study;// 开始学习按钮

    /**
     * Set once in initViews and read by both onBackPressed and onClick.
     */
    boolean isSuccess;//是否支付成功
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay_result);
        setStatusBarBg(R.color.exam_blue);
        title_img_back = findViewById(R.id.title_img_back);
        text_pay_dis = findViewById(R.id.text_pay_dis);
        text_pay_state = findViewById(R.id.text_pay_state);
        image_pay_state = findViewById(R.id.image_pay_state);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        title_bar_name.setText("支付结果");
        btn_start_study = findViewById(R.id.btn_start_study);

        // 获取支付结果
        isSuccess = getIntent().getExtras().getBoolean("isSuccess");
        if (isSuccess){
            text_pay_dis.setVisibility(View.VISIBLE);
            text_pay_state.setText("支付成功！");
            image_pay_state.setBackgroundResource(R.drawable.pay_success_icon);
        }else {
            text_pay_dis.setVisibility(View.GONE);
            text_pay_state.setText("支付失败！");
            image_pay_state.setBackgroundResource(R.drawable.failure_icon);
            // On failure the button is relabelled, but it still goes through onClick, which only
            // finishes this screen.
            btn_start_study.setText("关闭");
        }
    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_start_study.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // On success, back does not return to the payment screens; it opens the main screen and
        // closes every activity AppManager tracks.
        if (isSuccess){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromLogin",false);
            UIManager.turnToAct(PayResultActivity.this,
                    MainActivity.class, bundle);
            AppManager.getAppManager().finishAllActivity();
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start_study://开始学习
            // Both ids fall through to the same branch, so the button and the back icon behave
            // alike.
            case R.id.title_img_back://返回主页
                if (isSuccess){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromLogin",false);
                    UIManager.turnToAct(PayResultActivity.this,
                            MainActivity.class, bundle);
                    AppManager.getAppManager().finishAllActivity();
                }else {
                    finish();
                }
                break;
        }
    }
}
