/*
 * Fetches the logged-in user's sign-in records from the sign-getSignList endpoint, fills a list
 * with them and shows their count. initViews must run before setListener and loadData, because it
 * assigns image_back and userId, which those two read. The request is asynchronous. Its callback
 * parses the reply with Gson and updates the views only when the status is 0 and the list is not
 * empty.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.SignAdapter;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.bean.SignBean;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.UIUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the sign-in records of the logged-in user, with an image footer below the rows.
 */
public class SignListActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private ImageView image_back;
    private ListView sign_list;
    private TextView sign_times;

    private String userId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sign_list);

        // From KitKat on, the status bar is translucent, so the layout root is padded down by the
        // status bar height to keep the title bar from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusHeight = UIUtils.getStatusBarHeight(context);
            findViewById(R.id.layout_no_title).setPadding(0, statusHeight, 0, 0);
        }

        userId = UserBean.getUserBean(context).user_id;

        image_back = (ImageView) findViewById(R.id.title_img_back);
        sign_list = (ListView) findViewById(R.id.sign_listView);
        sign_times = (TextView) findViewById(R.id.text_sign_times);
        ((TextView) findViewById(R.id.title_bar_name)).setText("签到记录");
        // The footer is added before any adapter is set, which ListView before KitKat requires. It
        // also means the image shows even when no records arrive.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.end_pic);
        sign_list.addFooterView(imageView);
    }

    @Override
    protected void setListener() {
        image_back.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        signGetSignList();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener, so any click here closes the screen.
        finish();
    }

    // 签到记录
    private void signGetSignList() {
        Map<String, String> params = GetMapParams.getMap();
        params.put("user_id", userId);
        MyHttpUtil.post("sign-getSignList", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any status other than 0 is ignored silently, leaving the list with no rows.
                    if (jsonObject.getInt("status") == 0) {
                        String content = jsonObject.getString("content");
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // SignBean elements rather than plain maps.
                        Type tpe = new TypeToken<ArrayList<SignBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<SignBean> signList = gson.fromJson(content, tpe);
                        // With records, e.g. 3 of them, the text reads 您参加了3次课程. An empty list
                        // leaves both the list and the text as the layout set them.
                        if (signList.size() > 0) {
                            sign_list.setAdapter(new SignAdapter(context, signList));
                            sign_times.setText("您参加了" + signList.size() + "次课程");
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and the screen keeps whatever it showed.
                    e.printStackTrace();
                }
            }
        });
    }

}
