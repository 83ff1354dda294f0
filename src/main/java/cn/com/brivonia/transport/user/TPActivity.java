/*
 * Shows an HTML page bundled in the app's assets inside a WebView. Both the title bar text and the
 * asset file name come from the starting intent's extras. initViews reads the extras, sets the
 * title and loads the page. setListener then configures the WebView and makes the back icon close
 * the screen, and it relies on initViews having already assigned both views.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.util.AssetsUtil;

public class TPActivity extends BaseActivity implements View.OnClickListener{
private Context context = this;
	private ImageView title_img_back;
	private WebView web_tp;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_tp);
		setStatusBarBg(R.color.exam_blue);
		Bundle bundle = getIntent().getExtras();
		title_img_back = (ImageView) findViewById(R.id.title_img_back);
		TextView title_bar_name= (TextView) findViewById(R.id.title_bar_name);
		String title=bundle.getString("title");
		String fileName=bundle.getString("fileName");
		title_bar_name.setText(title);
		web_tp=(WebView) findViewById(R.id.web_tp);
		String htmlStr=AssetsUtil.getFromAssets(context,fileName);

		// A null result from getFromAssets leaves the WebView empty. The page is loaded from the
		// string itself with a null base URL.
		if (htmlStr!=null){
			web_tp.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
		}
	}


	@Override
	protected void loadData() {
	}

	@Override
	protected void setListener() {
		web_tp.setWebViewClient(new WebViewClient());
		WebSettings webSettings = web_tp.getSettings();
		webSettings.setJavaScriptEnabled(true);

		title_img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_img_back:
				finish();
				break;
		}
	}
}
