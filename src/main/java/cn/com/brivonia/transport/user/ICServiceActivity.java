/*
 * Shows a customer-service chat page in a WebView under the title bar text "智能客服", and the back
 * button finishes the activity.
 */
package cn.com.brivonia.transport.user;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;

public class ICServiceActivity extends BaseActivity {
    private View title_back;
    private WebView web_service;

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_icservice);
        title_back = findViewById(R.id.title_img_back);
        TextView title_bar_name= (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText("智能客服");
        web_service = (WebView) findViewById(R.id.web_service);
        WebSettings seting = web_service.getSettings();
        seting.setJavaScriptEnabled(true);
        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);
        seting.setSupportZoom(true);
        seting.setBuiltInZoomControls(true);
        seting.setDisplayZoomControls(false);
        // Uses cached content when any is stored, even if expired, and goes to the network only
        // when nothing is cached.
        seting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        seting.setAllowFileAccess(true);
        seting.setJavaScriptCanOpenWindowsAutomatically(true);
        seting.setLoadsImagesAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web_service.setWebViewClient(new WebViewClient());
        web_service.loadUrl("https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");
    }

    @Override
    protected void setListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }
}
