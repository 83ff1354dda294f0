/*
 * Runs a sign-in and sign-out screen driven by QR scans and three server calls. loadData asks
 * "sign-getSign" for the stored times and sets each panel as done, active or disabled. Tapping a
 * panel opens MipcaActivityCapture; the request code (1 in, 2 out) picks whether the scanned id
 * and code go to "sign-signIn" or "sign-signOut". One Timer runs task_1 or task_2 every second,
 * and mHandler writes the live clock into the sign-in or sign-out time label. Server replies
 * decide which task is started or cancelled, and onDestroy cancels the whole timer.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.ewm.MipcaActivityCapture;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.Toast;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到签退页面
 */

public class SignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set when the instance is created and used for the user lookup, the requests, the toasts and
     * the SignListActivity intent.
     */
    private Context context = this;
    private ImageView image_back;
    private TextView title_bar_name;
    private ImageView sign_record;
    private RelativeLayout layout_sign_up;

    private RelativeLayout layout_sign_down;
    private ImageView image_1;//签到图片
    private ImageView image_2;//签退图片
    private TextView time_sign_up;//签到时间
    private TextView time_sign_down;//签退时间
    private TextView text_string_up;
    private TextView text_string_down;

    private TextView text_sign_up;
    private TextView text_sign_down;

    /**
     * Read once from the stored UserBean in initViews and sent as user_id in all three requests.
     */
    private String userId;

    /**
     * java.util.Timer starts its own background thread on construction, and task_1 and task_2
     * share it. A TimerTask can be scheduled only once and never after it has been cancelled.
     */
    Timer timer = new Timer();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sign);
        setStatusBarBg(R.color.exam_blue);
        userId = UserBean.getUserBean(context).user_id;
        image_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        sign_record = (ImageView) findViewById(R.id.sign_record);
        layout_sign_up = (RelativeLayout) findViewById(R.id.layout_sign_up);
        layout_sign_down = (RelativeLayout) findViewById(R.id.layout_sign_down);
        text_sign_up = (TextView) findViewById(R.id.text_sign_up);
        text_sign_down = (TextView) findViewById(R.id.text_sign_down);
        time_sign_up = (TextView) findViewById(R.id.time_sign_up);
        time_sign_down = (TextView) findViewById(R.id.time_sign_down);
        image_1 = (ImageView) findViewById(R.id.image_1);
        image_2 = (ImageView) findViewById(R.id.image_2);
        text_string_up = (TextView) findViewById(R.id.text_string_up);
        text_string_down = (TextView) findViewById(R.id.text_string_down);
        title_bar_name.setText(R.string.sign_in);
    }

    @Override
    protected void setListener() {
        image_back.setOnClickListener(this);
        sign_record.setOnClickListener(this);
        layout_sign_up.setOnClickListener(this);
        layout_sign_down.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The first server state fetch runs after initViews has found the views this callback
        // updates.
        signGetSign();
    }

    @Override
    public void onClick(View v) {
        // Both panels open the same scanner with type 2; only the request code tells
        // onActivityResult whether to sign in (1) or out (2). The sign-out panel is disabled until
        // sign-in succeeds or the server reports it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.layout_sign_up:
                intent.setClass(this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_sign_down:
                intent.setClass(this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.sign_record:
                intent.setClass(context, SignListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a missing intent is ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getExtras().getString("result");
                try {
                    // The scan text must be a JSON object with "id" and "ewm"; e.g.
                    // {"id":"12","ewm":"abc"} under request code 1 calls signIN("12","abc"). Text
                    // that is not JSON, or lacks either key, throws JSONException and shows the
                    // toast.
                    JSONObject jsonresult = new JSONObject(result);
                    String jiaolian_id = jsonresult.getString("id");
                    String sign_code = jsonresult.getString("ewm");
                    if (requestCode == 1) {
                        signIN(jiaolian_id, sign_code);
                    } else if (requestCode == 2) {
                        signOUT(jiaolian_id, sign_code);
                    }
                } catch (JSONException e) {//扫描结果不是指定格式的二维码
                    Toast.makeText(context, "请扫描指定的二维码", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only status 0 and 704 change the screen; other statuses and parse errors leave it as laid
     * out.
     */
    private void signGetSign() {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        MyHttpUtil.post("sign-getSign", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        final String sign_in = content.getString("sign_in_time");//签到时间
                        String sign_out = content.getString("sign_out_time");//签退时间
                        // With status 0 and an empty sign-in time, nothing changes. With a sign-in
                        // time, the sign-in panel is marked done. Then either the stored sign-out
                        // time is shown with its panel disabled, or the sign-out panel is
                        // activated and its label starts ticking.
                        if (!MyTextUtils.isEmpty(sign_in)) {
                            image_1.setBackgroundResource(R.drawable.signin_up_icon);
                            text_string_up.setTextColor(getResources().getColor(R.color.text_color_1));
                            layout_sign_up.setBackgroundResource(R.drawable.checkbox_shape_n);
                            layout_sign_up.setClickable(false);
                            time_sign_up.setText(sign_in);
                            if (!MyTextUtils.isEmpty(sign_out)) {
                                time_sign_down.setText(sign_out);
                                layout_sign_down.setClickable(false);
                            } else {
                                image_2.setBackgroundResource(R.drawable.signin_down_active_icon);
                                text_string_down.setTextColor(getResources().getColor(R.color.black));
                                layout_sign_down.setBackgroundResource(R.drawable.btn_sign);
                                layout_sign_down.setClickable(true);
                                // Ticks after 1 s and every second after that until signOUT
                                // succeeds or the activity is destroyed.
                                timer.schedule(task_2, 1000, 1000);
                            }
                        }
                    } else if (status == 704) {
                        // Status 704 disables the sign-out panel and lets the sign-in label tick
                        // with the current time until a sign-in succeeds.
                        layout_sign_down.setClickable(false);
                        timer.schedule(task_1, 1000, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void signIN(String jiaolian_id, String sign_code) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        map.put("jiaolian_id", jiaolian_id);
        map.put("sign_code", sign_code);
        MyHttpUtil.post("sign-signIn", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // On success the sign-in panel becomes inactive and the sign-out panel
                        // becomes clickable. The sign-out clock starts, and task_1 is cancelled so
                        // the sign-in label keeps its last shown time.
                        image_1.setBackgroundResource(R.drawable.signin_up_icon);
                        text_string_up.setTextColor(getResources().getColor(R.color.text_color_1));
                        layout_sign_up.setBackgroundResource(R.drawable.checkbox_shape_n);
                        layout_sign_up.setClickable(false);
                        image_2.setBackgroundResource(R.drawable.signin_down_active_icon);
                        text_string_down.setTextColor(getResources().getColor(R.color.black));
                        layout_sign_down.setBackgroundResource(R.drawable.btn_sign);
                        layout_sign_down.setClickable(true);
                        timer.schedule(task_2, 1000, 1000);
                        task_1.cancel();
                    } else {
                        // Any nonzero status shows the server's "content" text; a missing key
                        // throws and is only printed.
                        String msg = jsonObject.getString("content");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Timer callbacks run on the timer thread, so each task only sends a message and leaves view
     * updates to mHandler on the main thread.
     */
    TimerTask task_1 = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };

    TimerTask task_2 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Formats the current time as "HH:mm:ss", e.g. 14:05:09; message 1 writes it into the sign-in
     * label and message 2 into the sign-out label.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CharSequence sysTimeStr = DateFormat.format("HH:mm:ss", System.currentTimeMillis());
            switch (msg.what) {
                case 1:
                    time_sign_up.setText(sysTimeStr);
                    break;
                case 2:
                    time_sign_down.setText(sysTimeStr);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its thread and drops pending ticks, so no messages are sent
        // after the activity is gone.
        timer.cancel();
    }

    private void signOUT(String jiaolian_id, String sign_code) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        map.put("jiaolian_id", jiaolian_id);
        map.put("sign_code", sign_code);
        MyHttpUtil.post("sign-signOut", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String resultStr) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // On success the sign-out panel is marked done and disabled, and task_2 is
                        // cancelled so the label keeps the last ticked time; a failure shows the
                        // server's "content" text.
                        image_2.setBackgroundResource(R.drawable.signin_down_icon);
                        text_string_down.setTextColor(getResources().getColor(R.color.text_color_1));
                        layout_sign_down.setBackgroundResource(R.drawable.checkbox_shape_n);
                        layout_sign_down.setClickable(false);
                        task_2.cancel();
                    } else {
                        String msg = jsonObject.getString("content");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
