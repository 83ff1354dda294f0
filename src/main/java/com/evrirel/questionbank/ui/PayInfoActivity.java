/*
 * Shows a VIP feature page; the buy button signs a status request with the device id, licence,
 * phone and time, sends it on background threads and handles the reply on the main thread. Every
 * reply updates the stored VIP flag. A paid status opens the feature through QuestionUtils and
 * closes this page, while an unpaid status or any error shows a toast.
 */
package com.evrirel.questionbank.ui;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.model.VipPay;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;

/**
 * 开通VIP: a VIP feature (extra "type", as QuestionUtils.vipOnclick's clickType) shown to a user
 * without VIP. The buy button asks the billing service for the VIP state and opens the feature
 * only once the VIP is paid.
 */
public class PayInfoActivity extends BaseActivity {
    /**
     * Indexed by type, with index 0 empty so types 1 to 5 map straight to names; a type outside 0
     * to 5 throws ArrayIndexOutOfBoundsException in initViews.
     */
    static final String[] NAMES = {"", "VIP理论速成", "速成500题", "答题技巧", "做题免广告", "新规押题"};
    protected int subjectType;
    protected int type;
    protected TextView infoText;
    protected Button payBtn;

    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 0);
        // Defaults to 1 when the extra is missing; subclasses can overwrite it after calling
        // super.initData().
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay_info);
        initDefaultViews();
        titleText.setText(NAMES[type]);
        infoText = findViewById(R.id.info_text);
        payBtn = findViewById(R.id.pay_btn);
        infoText.setText(NAMES[type] + "为VIP专享服务，开通VIP后即可使用。");
    }

    @Override
    protected void initActions() {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPay();
            }
        });
    }

    private void checkPay() {
        final SharedPreferencesDB db = SharedPreferencesDB.getInstance(mContext);
        int licenceId = db.getLicenceId();
        // Whole seconds since the epoch; the same value goes into the hashed text and into the
        // request.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String deviceId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        // The order and spelling of the pairs are part of what is hashed, so changing them changes
        // the signature.
        String s = DateUtil.stringToMD5("device_id=" + deviceId + "&licence_id=" + licenceId + "&phone=" + db.getPhone() + "&timestamp=" + timestamp);
        // The sign sent is a second MD5 over the first digest plus a fixed suffix; timestamp,
        // phone, device id and licence also travel in plain form.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().vipStatus(timestamp, DateUtil.stringToMD5(s + "YOUR_SIGN_SALT"), db.getPhone(), deviceId, licenceId))
                .subscribe(new Consumer<VipPay>() {
                    @Override
                    public void accept(VipPay model) {
                        // Written on every reply, so any status other than 1 clears a previously
                        // stored flag.
                        db.setisOpenVip(model.status == 1);
                        if (model.status == 1) {
                            // Opens the feature for the same subject and type this page was
                            // started with; finish then removes this page.
                            QuestionUtils.vipOnclick(getApplicationContext(), subjectType, type);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "支付未完成，暂未开通VIP", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the call ends here, and the stored VIP flag is left as it
                        // was.
                        Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
