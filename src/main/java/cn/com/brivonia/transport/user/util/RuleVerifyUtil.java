/*
 * Runs an anti-cheating check during study, reports the result to the server and then signals the
 * caller's Handler with message 1. In one path, dialogSendMes shows an SMS code dialog and
 * requests a code at once; when the server accepts the entered code, it is reported with result 1.
 * In the other, getVerifyQuestionId fetches a question id and shows an exam dialog, and the choice
 * made on closing becomes the result. In both paths, a scene string equal to VerifyWhereUtil.daily
 * reports through newgetDaily; any other value goes through subCheckResult.
 */
package cn.com.brivonia.transport.user.util;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.ui.MineAlert;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetLocalMessage;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import java.util.Map;

/**
 * Description:防作弊规则验证
 */
public class RuleVerifyUtil {
    private Context context;
    private String type;
    private Handler handler;
    private DivBean divBean;
    /**
     * userId and ip are read once at construction, so this instance does not see a later change of
     * user. step and uuid are used only by newgetDaily.
     */
    private String userId, ip,step,uuid;
    private int subject_id;

    public RuleVerifyUtil(Context context, Handler handler, String type,String step,int subject_id,String uuid, DivBean divBean) {
        this.context = context;
        this.type = type;
        this.handler = handler;
        this.divBean = divBean;
        this.step = step;
        this.subject_id = subject_id;
        this.uuid = uuid;
        userId = UserBean.getUserBean(context).user_id;
        ip = GetLocalMessage.getUser_ip(context);
    }

    /**
     * These views exist only after dialogSendMes has run, and TimeCount and checkPhoneCode rely on
     * them.
     */
    private Dialog dialog;
    // 验证码
    private EditText edit_code;
    // 获取验证码
    private Button btn_get_code, btn_ok;
    private TextView text_send_hint;
    /**
     * One shared 60-second timer that ticks every second; it starts only after the server accepts
     * a send-code request.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    /**
     * 开始验证模块规则
     */
    public void dialogSendMes() {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sendmes, null);
        TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
        edit_code = (EditText) view.findViewById(R.id.edit_code);
        btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
        text_send_hint = (TextView) view.findViewById(R.id.send_msg_hint);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        final String phone = UserBean.getUserBean(context).phone;
        // Masking needs more than seven characters: 13812345678 shows as 138****5678, while a
        // shorter or empty phone leaves the layout's default text.
        if (!MyTextUtils.isEmpty(phone) && phone.length() > 7) {
            text_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(phone);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhoneCode(phone, edit_code.getText().toString());
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        // A code is requested as soon as the dialog opens, so the first one needs no tap on the
        // button.
        getCode(phone);
    }

    /**
     * 加签返回验证结果
     *
     * @param content
     * @param result
     */
    private void subCheckResult(final String content, int result, int type) {
        // 加签返回验证结果
        Map<String, String> map = GetMapParams.getMap();
        // this.type is the scene string, while the type parameter is the check method (MESS_TYPE
        // or QUESTION_TYPE), which is sent as value.
        map.put("type", this.type);
        map.put("user_id", userId);
        // content and result are joined with a colon: code 123456 with result 1 gives "123456:1".
        map.put("content", content + ":" + result);
        map.put("value", type + "");
        // This uuid comes from the stored user's ssid, not from the uuid field given to the
        // constructor.
        map.put("uuid",UserBean.getUserBean(context).ssid);
        if (divBean != null)
            map.put("course_id", divBean.course_id);
        MyHttpUtil.post("v1/user/verify", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                // When divBean was given, the handler receives that same object in obj; otherwise
                // it gets an empty message 1.
                if (divBean != null) {
                    Message message = Message.obtain();
                    message.obj = divBean;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    public void newgetDaily(final String content, int result, int type) {
        // 加签返回验证结果
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", this.type);
        map.put("step", step);
        map.put("user_id", userId);
        // Empty content leaves the content key out entirely instead of sending ":result".
        if (!MyTextUtils.isEmpty(content))
            map.put("content", content + ":" + result);
        map.put("value", type + "");
        map.put("subject_id", subject_id + "");
        // uuid is sent on every step except start. On start, the reply body is forwarded to the
        // handler in obj; other steps send only an empty message 1.
        if (!step.equals(VerifyWhereUtil.start)) {
            map.put("uuid", uuid);
        }
        MyHttpUtil.post("v2/daily/handler", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                if(step.equals(VerifyWhereUtil.start)){
                    Message message = Message.obtain();
                    message.obj = content;
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param phone
     * @param code
     */
    private void checkPhoneCode(String phone, final String code) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", "3");
        map.put("phone", phone);
        map.put("code", code);
        MyHttpUtil.post("v1/auth/validateCode", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                // The dialog closes only on success; after a non-zero code it stays open so
                // another code can be entered.
                dialog.dismiss();
                if (type.equals(VerifyWhereUtil.daily)) {
                    newgetDaily(code, 1, UserVerifyConstants.MESS_TYPE);
                } else {
                    subCheckResult(code, 1, UserVerifyConstants.MESS_TYPE);
                }
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getCode(String phone) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("phone", phone);
        map.put("ip", ip);
        map.put("type", "3");
        map.put("user_id", userId);
        MyHttpUtil.post("v1/auth/sendSms", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                // The countdown begins only once the server confirms the send, so a failed request
                // leaves the button clickable.
                timeCount.start();
            }
        });
    }

    /**
     * 获取验证试题并弹出答题框
     */
    public void getVerifyQuestionId() {
        Map<String, String> map = GetMapParams.getMap();
        if (divBean != null) {
            map.put("course_id", divBean.course_id);
            map.put("chapter_id", divBean.chapter_id);
        }
        MyHttpUtil.post("v1/user/getQuestion", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String content) {
                // The reply body is used directly as the question id.
                starToSendMsg(content);
            }
        });
    }

    /**
     * 弹出验证试题对话框，关闭后提交答题结果
     *
     * @param questionId
     */
    private void starToSendMsg(final String questionId) {
        MineAlert mineAlert = new MineAlert(context);
        mineAlert.createExamDialog(questionId, new MineAlert.OnCloseDialogListener() {
            @Override
            public void closeDialog(int which) {
                // The value which from the exam dialog is reported unchanged as the result,
                // together with QUESTION_TYPE.
                if (type.equals(VerifyWhereUtil.daily)) {
                    newgetDaily(questionId, which, UserVerifyConstants.QUESTION_TYPE);
                } else {
                    subCheckResult(questionId, which, UserVerifyConstants.QUESTION_TYPE);
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, the button is enabled again and shows the plain resend label.
         */
        public void onFinish() {
            btn_get_code.setText("重新发送");
            btn_get_code.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            btn_get_code.setClickable(false);
            // Seconds are integer-divided, so 42,500 ms left shows "重新发送42". The button is made
            // unclickable again on every tick.
            btn_get_code.setText("重新发送" + millisUntilFinished / 1000);
        }
    }
}
