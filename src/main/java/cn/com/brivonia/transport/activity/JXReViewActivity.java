/*
 * Fetches the user's class-hour review and writes one text block for subject one and one for
 * subject four. loadData posts the user_id to v1/user/review through MyHttpUtil. The success
 * callback parses the reply data with Gson into a JxReViewResult, and show turns each part's
 * JxReViewBean into labelled lines.
 */
package cn.com.brivonia.transport.activity;

import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.bean.JxReViewBean;
import cn.com.brivonia.transport.bean.JxReViewResult;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 学时审核：驾校对科目一、科目四所学课时的审核情况
 */
public class JXReViewActivity extends BaseActivity {
    /**
     * Indexed by JxReViewBean.status: 0 shows 未推送, 1 shows 审核中 and 2 shows 审核通过.
     */
    private static final String[] STATUS = {"未推送", "审核中", "审核通过"};

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_jx_review);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("学时审核");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", UserBean.getUserBean(this).user_id);
        MyHttpUtil.post("v1/user/review", map, new MyCallBack(this) {
            @Override
            protected void accessNetworkSuccess(String data) {
                JxReViewResult result = new Gson().fromJson(data, JxReViewResult.class);
                show(R.id.text_part1, "科目一", result.part1);
                show(R.id.text_part4, "科目四", result.part4);
            }
        });
    }

    private void show(int id, String part, JxReViewBean bean) {
        TextView text = findViewById(id);
        // A part that is absent from the reply gets a single placeholder line instead of the hour
        // figures.
        if (bean == null) {
            text.setText(part + "：暂无审核信息");
            return;
        }
        // The push-time line is appended only when send_time is non-empty, so a null or empty
        // value leaves the block ending at 审核通过课时.
        text.setText(part + "：" + STATUS[bean.status] + "\n总课时：" + bean.total + "\n已学课时：" + bean.learned
                + "\n有效课时：" + bean.valid + "\n剩余课时：" + bean.remain + "\n审核通过课时：" + bean.success
                + (bean.send_time == null || bean.send_time.isEmpty() ? "" : "\n推送时间：" + bean.send_time));
    }
}
