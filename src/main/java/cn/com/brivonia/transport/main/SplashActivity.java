/*
 * Shows a three-page welcome slideshow and, on a first start, a privacy notice dialog. Each page
 * is a full-screen image in a ViewPager, and only the last page takes clicks. That click forwards
 * to licence selection or to the main screen, based on the isFirst value read when the views were
 * built, and then finishes the activity. The dialog text holds two clickable spans that open
 * TPActivity with a title and a text file name. Only the dialog's confirm view closes it.
 */
package cn.com.brivonia.transport.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.MyPageAdapter;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.TPActivity;
import cn.com.brivonia.transport.user.UserCheckLicenceActivity;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private List<View> views;
    private MyPageAdapter adapter;
    private ViewPager pager;
    /**
     * Array order is page order; the last entry is the page made clickable.
     */
    private static final int[] pics = {R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.welcome_3
    };
    private Context context = this;
    /**
     * Replaced from the preference in initView, before any click can arrive.
     */
    private boolean isFrist = true;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_splash);
        initView();
        //第一次启动应用时--弹出隐私政策弹窗
        if (PreferenceUtils.getPrefBoolean(context,
                PrefereStringUtil.isFirst, true)) {
            showPrivacyDialog();
        }
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager_welcome);
        views = new ArrayList<>();
        //         初始化引导页视图列表
        for (int i = 0; i < pics.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(pics[i]);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the final page gets this activity as its click listener; the earlier pages can
            // only be swiped.
            if (i == pics.length - 1) {
                view.setOnClickListener(this);
            }
            views.add(view);
        }
        adapter = new MyPageAdapter(views);
        pager.setAdapter(adapter);

        isFrist = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isFirst, true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Uses the value cached in initView, not a fresh preference read.
        if (isFrist) {
            bundle.putInt("startType", 0);
            UIManager.turnToAct(context, UserCheckLicenceActivity.class, bundle);
        } else {
            bundle.putBoolean("isFromLogin", false);
            UIManager.turnToAct(context, MainActivity.class, bundle);
        }
        finish();
    }

    /**
     * @desctiption:隐私政策弹窗
     **/
    private void showPrivacyDialog() {
        Dialog privacyDialog = new Dialog(context, R.style.transcutestyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        // The span offsets below are character indices into this exact text, and the two leading
        // full-width spaces count. Changing the wording means recomputing them.
        SpannableString spannableString = new SpannableString("　　你可阅读《用户协议》和《隐私政策》了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");
        ClickableSpan userClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back from TPActivity.
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("fileName", "userTp.txt");
                UIManager.turnToAct(context, TPActivity.class, bundle);
            }
        };
        // Indices 6 up to but not including 11: the opening bracket and the four characters of the
        // first title.
        spannableString.setSpan(userClick, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("fileName", "privacy.txt");
                UIManager.turnToAct(context, TPActivity.class, bundle);
            }
        };
        // Indices 13 up to 18 cover the second bracketed title the same way; each click span and
        // colour span share a range, so the coloured text is the tappable text.
        spannableString.setSpan(privacyClick, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.exam_blue)), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.exam_blue)), 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_span = dialogView.findViewById(R.id.tv_dialog_span);
        TextView tv_iknow = dialogView.findViewById(R.id.tv_iknow);
        //关闭弹窗
        tv_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }
        });

        tv_span.setText(spannableString);
        //一定要设置这行代码，否则ClickableSpan不能生效
        tv_span.setMovementMethod(LinkMovementMethod.getInstance());

        privacyDialog.setContentView(dialogView);
        // Not cancellable, so back presses and outside touches leave it open; tv_iknow is the only
        // way to close it, and closing it records nothing.
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }
}
