/*
 * Builds and shows modal dialogs from inflated layouts: each static method creates a new Dialog
 * with the same style, attaches caller-supplied click or check listeners to views found by id, and
 * shows it at once. Every create method stores its dialog in the one static field. It overwrites
 * the previous reference without dismissing that dialog, so dismiss() closes only the most
 * recently created one. Dialogs whose buttons take caller listeners do not close by themselves;
 * those listeners must call dismiss(). Only hintFirstDialog, hintTishiDialog and mainDialog close
 * on their own button.
 */
package cn.com.brivonia.transport.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brivonia.transport.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义缩放Dialog弹窗
 */
public class MyAlertDialog {

    /**
     * Shared by every method here and read by dismiss(). It holds the last dialog created, stays
     * set after that dialog is dismissed, and keeps that dialog and its Context reachable until
     * the next create call.
     */
    public static Dialog dialog;

    /**
     * 创建三个按钮
     * 背多分、继续考试、交卷
     *
     * @param context
     * @param backGameListener
     * @param continueExamListener
     * @param handExamListener
     */
    public static void creatThreeButtonDialog(final Context context, View.OnClickListener backGameListener,
                                              View.OnClickListener continueExamListener, View.OnClickListener handExamListener) {
        // The three listeners map by id: backGameListener to dialog_back, continueExamListener to
        // dialog_sub and handExamListener to dialog_cancle.
        dialog = new Dialog(context, R.style.transcutestyle);
        // Inflated with no parent; the Dialog becomes its container through setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_three_button, null, false);
        Button backGame = (Button) view.findViewById(R.id.dialog_back);
        Button continueExam = (Button) view.findViewById(R.id.dialog_sub);
        Button handExam = (Button) view.findViewById(R.id.dialog_cancle);
        backGame.setOnClickListener(backGameListener);
        continueExam.setOnClickListener(continueExamListener);
        handExam.setOnClickListener(handExamListener);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 创建登录弹窗
     *
     * @param context
     * @param sureListener
     * @param calcelListener
     */
    public static void creatLoginDialog(final Context context, View.OnClickListener sureListener, View.OnClickListener calcelListener) {
        // The login layout gets no message text; sureListener goes to dialog_ok and calcelListener
        // to dialog_cancle.
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_button, null, false);
        Button ok = (Button) view.findViewById(R.id.dialog_ok);
        Button cancel = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(sureListener);
        cancel.setOnClickListener(calcelListener);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 创建两个按钮
     *
     * @param context
     * @param message
     * @param okListener
     * @param cancelListener
     */
    public static void creatTwoButtonDialog(final Context context, String message, View.OnClickListener okListener,
                                            View.OnClickListener cancelListener) {
        // Same layout and ids as creatChangeButtonDialog, but here the two buttons keep the labels
        // defined in the layout.
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_2_button, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        textView.setText(message);
        Button ok = (Button) view.findViewById(R.id.dialog_ok);
        Button cancel = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(okListener);
        cancel.setOnClickListener(cancelListener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 创建两个按钮
     *
     * @param context
     * @param message
     * @param okListener
     * @param cancelListener
     */
    public static void creatChangeButtonDialog(final Context context, String message, String ok, String cancel,
                                               View.OnClickListener okListener,
                                               View.OnClickListener cancelListener) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_2_button, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        textView.setText(message);
        Button buttonOk = (Button) view.findViewById(R.id.dialog_ok);
        Button buttonCancle = (Button) view.findViewById(R.id.dialog_cancle);
        // These labels replace the ones from the layout; everything else matches
        // creatTwoButtonDialog.
        buttonOk.setText(ok);
        buttonCancle.setText(cancel);
        buttonOk.setOnClickListener(okListener);
        buttonCancle.setOnClickListener(cancelListener);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 创建interestlist 弹窗
     *
     * @param context
     * @param continueExamListener
     * @param seeWrongListener
     * @param backGameListener
     * @param subExeListener
     * @param type
     */
    public static void creatlistButtonDialog(final Context context, View.OnClickListener continueExamListener,
                                             View.OnClickListener seeWrongListener, View.OnClickListener backGameListener, View.OnClickListener subExeListener, int type) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_view, null, false);
        Button continueExam = (Button) view.findViewById(R.id.dialog_continue);
        Button seeWrong = (Button) view.findViewById(R.id.dialog_see_wrong);
        Button backGame = (Button) view.findViewById(R.id.dialog_back);
        Button subExe = view.findViewById(R.id.sub_exe);

        continueExam.setOnClickListener(continueExamListener);
        seeWrong.setOnClickListener(seeWrongListener);
        backGame.setOnClickListener(backGameListener);
        subExe.setOnClickListener(subExeListener);
        // Only type 2 shows the sub_exe button. Any other value, such as 0 or 1, hides it with
        // GONE so it takes no space. Its listener is attached either way.
        if (type != 2) {
            subExe.setVisibility(View.GONE);
        } else {
            subExe.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 第一次启动时候的洗衣洗屏幕提示
     */
    public static void hintFirstDialog(final Context context, int resources) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_hint, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        // resources is a string resource id, so setText(int) looks the text up; a number that is
        // not a valid resource id throws instead of showing it.
        textView.setText(resources);
        Button ok = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static dismiss() closes whatever the shared field holds at click time, which
                // is this dialog only if no other dialog was created since.
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 最后的交卷时候提示dialog
     *
     * @param context
     */
    public static void hintTishiDialog(final Context context, String content) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tishi_hint, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        textView.setText(content);
        Button ok = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value is the current date at click time, as a four-digit year, month
                // and day joined by hyphens, in the device's default time zone.
                SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
                System.out.println(tempDate.format(new Date()));
                // Written under the key tishitime before closing, so the date is saved even though
                // the dialog then goes away.
                PreferenceUtils.setPrefString(context, "tishitime", tempDate.format(new Date()));
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Uses the first-hint layout but leaves closing to the caller's listener, which must call
     * dismiss() itself.
     */
    public static void examBeforeDialog(final Context context, int resources, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_hint, null, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        textView.setText(resources);
        Button ok = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }

    //首页的弹窗
    public static void mainDialog(final Context context) {
        // No text is set; whatever the dialog shows comes from the dialog_main layout.
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main, null, false);
        Button ok = (Button) view.findViewById(R.id.dialog_cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    public static void sexSeclect(final Context context, RadioGroup.OnCheckedChangeListener luonCheckedChangeListen, int status) {
        dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_select, null, false);
        RadioGroup radioGroup = view.findViewById(R.id.rg_sex);
        RadioButton man = view.findViewById(R.id.rb_man);
        RadioButton girl = view.findViewById(R.id.rb_girl);
        RadioButton xiexie = view.findViewById(R.id.rb_bm);
        // status 1 checks rb_man, 2 checks rb_girl, and any other value, for example 0, checks
        // rb_bm.
        if (status == 1) {
            man.setChecked(true);
        } else if (status == 2) {
            girl.setChecked(true);
        } else {
            xiexie.setChecked(true);
        }

        // Attached after the initial selection is made, so setting the preset does not fire the
        // caller's listener; only later changes do.
        radioGroup.setOnCheckedChangeListener(luonCheckedChangeListen);
        dialog.setContentView(view);
        dialog.show();
    }


    public static void dismiss() {
        // Guards against calls made before any dialog was created. The field is not cleared, so
        // later calls dismiss the same dialog again.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
