/*
 * Runs the launch screen. On the first launch it asks for consent in a dialog and keeps the answer
 * in a boolean preference. Once consent is given, loadAd starts a five-second skip countdown,
 * stores a generated device id and starts the SDKs. The countdown ends in one of two ways: it runs
 * out, or the skip button cancels it. Either way, startApp forwards to licence selection or to the
 * main screen and finishes this activity. onPause and onResume toggle canJump, which decides
 * whether a resume forwards straight away.
 */
package cn.com.brivonia.transport.main;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.popupwindow.JurisdictionDialog;
import cn.com.brivonia.transport.user.UserCheckLicenceActivity;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.SDKInitUtils;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoadingActivity extends BaseActivity {
    /**
     * Holds the activity itself, so the anonymous dialog listener and the preference calls get a
     * Context without qualifying this.
     */
    private Context context = this;
    /**
     * Bound to the main looper, so anything queued on it runs on the UI thread; onDestroy empties
     * its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onPause sets this to false and the end of every onResume sets it to true; onResume forwards
     * only if it is still true on entry.
     */
    public boolean canJump = false;
    private TextView btn_close_ad;
    /**
     * Five seconds in one-second ticks. Only loadAd starts it, so no countdown runs while the
     * consent dialog is waiting for an answer.
     */
    private TimeCount timeCount = new TimeCount(5000, 1000);
    private static final String SKIP_TEXT = "跳过 %d";


    /**
     * Drives the skip label and ends the splash: each tick shows the whole seconds left, and
     * finishing opens the next screen.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Writes 0 so the label reads zero before startApp finishes this activity.
            btn_close_ad.setText(String.format(SKIP_TEXT, 0));
            startApp();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 3980 ms left shows 3. The long quotient is accepted
            // by %d.
            btn_close_ad.setText(String.format(SKIP_TEXT, millisUntilFinished / 1000));
        }
    }

    /**
     * Inflates the layout, gates loadAd behind the stored consent flag, wires the skip button and
     * pushes the stored licence id to the question bank.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_happy);
        btn_close_ad = (TextView) findViewById(R.id.btn_close_ad);
        // The flag defaults to false, so a first launch, or one after preferences are cleared,
        // always shows the dialog.
        if (!PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.hasAgreePri,
                false)) {
            new JurisdictionDialog(this, R.style.dialog, "", new JurisdictionDialog
                    .OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Confirm starts loading and then saves the flag, so later launches go
                    // straight to loadAd. Decline finishes the activity without saving, so the
                    // dialog comes back next time.
                    if (confirm){
                        loadAd();
                        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.hasAgreePri,
                                true);
                    }else
                        finish();
                    dialog.dismiss();
                }
            }).show();
        } else {
            loadAd();
        }
        // Cancelling first keeps onFinish from calling startApp a second time after the user
        // skips.
        btn_close_ad.setOnClickListener((view) -> {
            timeCount.cancel();
            startApp();
        });
        initLicenceData();

    }

    /**
     * Called from initViews right after the dialog is shown, so it runs before the consent answer
     * and whatever that answer is.
     */
    private void initLicenceData() {
        // With no stored licence, the freight licence is used.
        final int licence_id = PreferenceUtils.getPrefInt(context, PrefereStringUtil.licence_id, CourseTypeManager.J_FREIGHT);
        QuestionBankHelper.UpdataLicende(getApplicationContext(), 0, 0, licence_id);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }


    /**
     * 加载广告
     */
    private void loadAd() {
        // Reached after consent, directly when consent was already stored, and from the permission
        // result callback.
        timeCount.start();
        // A new id is generated only while none is stored, so later launches keep the same value.
        if (MyTextUtils.isEmpty(PreferenceUtils.getPrefString(context, PrefereStringUtil.imei, ""))) {
            getImei();
        }
        SDKInitUtils.initAllSdk(context);
    }

    /**
     * isFirst defaults to true and is not written in this class. While it is true the user goes to
     * licence selection with startType 0; otherwise to the main screen with the login flag false.
     */
    private void startApp() {
        boolean isFirst = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isFirst, true);
        Bundle bundle = new Bundle();
        if (isFirst) {
            bundle.putInt("startType", 0);
            UIManager.turnToAct(context, UserCheckLicenceActivity.class, bundle);
        } else {
            bundle.putBoolean(PrefereStringUtil.isFromLogin, false);
            UIManager.turnToAct(context, MainActivity.class, bundle);
        }

        // Finishing removes the splash from the back stack, so going back from the next screen
        // does not return to the countdown.
        finish();
    }

    /**
     * Builds a device id without reading the phone's IMEI: a string made from build fields, plus
     * the serial number, is hashed into a UUID and stored under the imei preference.
     */
    public void getImei() {

        // Each term is a field's length mod 10, so it is one digit: a BOARD of length 12 adds "2".
        // "35" plus thirteen digits gives fifteen characters.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)

                + (Build.BRAND.length() % 10)

                + (Build.CPU_ABI.length() % 10)

                + (Build.DEVICE.length() % 10)

                + (Build.DISPLAY.length() % 10)

                + (Build.HOST.length() % 10)

                + (Build.ID.length() % 10)

                + (Build.MANUFACTURER.length() % 10)

                + (Build.MODEL.length() % 10)

                + (Build.PRODUCT.length() % 10)

                + (Build.TAGS.length() % 10)

                + (Build.TYPE.length() % 10)

                + (Build.USER.length() % 10); // 13 位

        String serial = null;

        try {
            // Read by reflection. Any failure, such as a missing field, denied access or a null
            // value throwing on toString, leaves serial null.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception exception) {
        }
        UUID uuid;
        // Each half is a String hashCode widened to long with sign extension. With no serial, the
        // fixed word "serial" is hashed in its place.
        if (serial == null) {
            uuid = new UUID(m_szDevIDShort.hashCode(),
                    "serial".hashCode());
        } else {
            uuid = new UUID(m_szDevIDShort.hashCode(),
                    serial.hashCode());
        }
        // Saved as the usual 36-character hyphenated UUID text.
        PreferenceUtils.setPrefString(context, PrefereStringUtil.imei, uuid.toString());
    }

    /**
     * Clearing the flag means the next onResume sees false on entry and does not forward.
     */
    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True here only when onResume runs twice with no onPause in between; the first onResume
        // sees the initial false.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Called only when canJump is true, so it goes to startApp; the else branch only sets the
     * flag.
     */
    private void next() {
        if (canJump) {
            startApp();
        } else {
            canJump = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on the main-thread handler and stops the countdown, so
        // neither can run after destruction.
        handler.removeCallbacksAndMessages(null);
        timeCount.cancel();
    }

    /**
     * Returns true for back and home, which consumes the key so the splash cannot be backed out
     * of; all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode,
                event);
    }

    /**
     * Collects whichever of the three runtime permissions are not yet granted. With none missing
     * it loads at once; otherwise it requests them with code 1024, and loadAd follows in the
     * result callback.
     */
    private void checkAndRequestPermission() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_PHONE_STATE");
        }
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.CAMERA");
        }
        if (permissions.size() == 0) {
            loadAd();
        } else {
            String[] requestList = new String[permissions.size()];
            permissions.toArray(requestList);
            requestPermissions(requestList, 1024);
        }
    }

    /**
     * Calls loadAd for any request code and whatever was granted or denied, so a refusal still
     * lets the splash continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadAd();
    }
}
