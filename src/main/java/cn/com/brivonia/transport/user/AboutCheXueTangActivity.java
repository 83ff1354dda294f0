/*
 * Shows the app's name screen with the installed version, which is read from the package manager
 * and shown with a "V" in front. The back arrow in the title bar closes the screen, and nothing is
 * loaded after the views are built.
 */
package cn.com.brivonia.transport.user;

import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class AboutCheXueTangActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("关于我们");
        try {
            // Flag 0 asks only for the basic package info of this app's own package. If
            // NameNotFoundException is thrown, the version label keeps whatever text the layout
            // gives it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.text_version)).setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
    }
}
