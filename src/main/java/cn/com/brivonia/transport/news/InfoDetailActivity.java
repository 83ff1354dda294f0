/*
 * Shows one article. It reads content_id from the intent extras, posts it to v1/content/detail,
 * parses the reply into NewsDetailBean and fills a title, a time and a WebView. initViews,
 * setListener and loadData are hooks from BaseActivity. initData writes to views that initView
 * finds, so it relies on initViews having already run. The article HTML goes through
 * getNewContent, which resizes every img with Jsoup, before the WebView loads it.
 */
package cn.com.brivonia.transport.news;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InfoDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private WebView info_content;
    private String content_id;
    private TextView info_time, info_title;
    private ImageView info_before_back;
    private int width;
    private ViewGroup bannerContainer;
    private int licence_id;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.info_detail);

        context = this;

        // 设置状态栏颜色
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; it is stored in width.
        width = dm.widthPixels;

        Bundle params = getIntent().getExtras();
        // getExtras is null when the intent has no extras, so this screen needs to be started with
        // a Bundle that holds content_id, as the news fragments do.
        content_id = params.getString("content_id");

        initView();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
        String url = "v1/content/detail";
        Map<String, String> map = GetMapParams.getMap();
        map.put("content_id", content_id);
        MyHttpUtil.post(url, map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String response) {
                // Gson fills NewsDetailBean's public fields by matching JSON key names, for
                // example pc_content and create_time.
                NewsDetailBean bean = new Gson().fromJson(response, NewsDetailBean.class);
                initData(bean);
            }
        });
    }

    private void initView() {
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        licence_id = UserBean.getLicenceId(context);

        info_title = (TextView) findViewById(R.id.info_title);
        info_content = (WebView) findViewById(R.id.info_content);
        info_before_back = (ImageView) findViewById(R.id.title_img_back);
        info_time = (TextView) findViewById(R.id.info_time);
        ((TextView) findViewById(R.id.title_bar_name)).setText("");

        info_before_back.setOnClickListener(this);
    }

    private void initData(NewsDetailBean bean) {

        info_title.setText(bean.title);
        info_time.setText(bean.create_time);

        WebSettings webSettings = info_content.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        String content_html = getNewContent(bean.pc_content);
        // With a null base URL the page loads as about:blank, so relative links or image paths in
        // pc_content do not resolve against the server.
        info_content.loadDataWithBaseURL(null, content_html, "text/html", "UTF-8", null);
    }

    /**
     * 将html文本内容中包含img标签的图片宽度变为90%
     */
    private String getNewContent(String htmltext) {
        try {
            // Jsoup wraps the fragment in html, head and body elements, so the string that comes
            // back is a full document.
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                // Clearing style removes any inline size, so the width attribute applies. An img
                // styled width:800px ends up with width 90%, height auto and an empty style.
                element.attr("width", "90%").attr("height", "auto").attr("style", "");
            }

            return doc.toString();
        } catch (Exception e) {
            // If parsing throws for any reason, the original HTML is shown unchanged.
            return htmltext;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;

            default:
                break;
        }
    }
}
