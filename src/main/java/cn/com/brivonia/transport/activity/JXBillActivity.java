/*
 * Shows a web page inside the app. The launching intent's extras supply the title for the title
 * bar and the URL, which is loaded into a WebView with JavaScript on. The back image closes the
 * screen.
 */
package cn.com.brivonia.transport.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;

/**
 * 网页：显示启动方给的标题（title）和网址（url），如电子发票、ETC业务办理
 */
public class JXBillActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_icservice);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.title_bar_name)).setText(bundle.getString("title"));
        WebView web_bill = findViewById(R.id.web_service);
        web_bill.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links the page follows load in this WebView rather than in
        // an outside browser.
        web_bill.setWebViewClient(new WebViewClient());
        web_bill.loadUrl(bundle.getString("url"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
    }
}
