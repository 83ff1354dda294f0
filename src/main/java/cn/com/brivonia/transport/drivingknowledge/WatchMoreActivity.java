/*
 * Lists a category's videos, with a tag bar that switches their ordering. The two tags live in the
 * tags list, which the tag adapter and the click handler share. loadData fetches with the first
 * tag's tag_type. A tag click re-marks which tag is checked, redraws the bar and fetches again.
 * Tapping a video hands its VideoBean to KnowledgePlayerActivity under the extra "bean".
 */
package cn.com.brivonia.transport.drivingknowledge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.drivingknowledge.adapter.MoreVideoAdapter;
import cn.com.brivonia.transport.drivingknowledge.adapter.OnRecycleViewItemCLickListener;
import cn.com.brivonia.transport.drivingknowledge.adapter.VideoTagAdapter;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoTagBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更多视频 of a category (extra whichFragment): the tags 最热 and 最新 (tag_type, getNextVideo's
 * type 1 and 2) order the category's videos; a video opens the knowledge player.
 */
public class WatchMoreActivity extends BaseActivity implements OnRecycleViewItemCLickListener, AdapterView.OnItemClickListener {
    private Context context = this;
    private List<VideoTagBean> tags = new ArrayList<>();
    private VideoTagAdapter tagAdapter;
    private ListView list_more_video;
    private int category_id;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_watch_more);
        // The category id arrives as the int extra whichFragment; if it is absent, 0 is sent.
        category_id = getIntent().getIntExtra("whichFragment", 0);
        ((TextView) findViewById(R.id.title_bar_name)).setText("更多视频");
        list_more_video = findViewById(R.id.list_more_video);
        // The first tag starts checked, which matches the list that loadData requests with its
        // tag_type.
        tags.add(new VideoTagBean(1, "最热", 1, true));
        tags.add(new VideoTagBean(2, "最新", 2, false));
        RecyclerView recycler_video_tag = findViewById(R.id.recycler_video_tag);
        recycler_video_tag.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new VideoTagAdapter(context, tags);
        tagAdapter.setOnItemClickListener(this);
        recycler_video_tag.setAdapter(tagAdapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
        list_more_video.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        getVideoList(tags.get(0).tag_type);
    }

    private void getVideoList(int type) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("category_id", category_id + "");
        map.put("type", type + "");
        // video_id is sent empty here, whereas the player screen passes the current video's id to
        // the same endpoint.
        map.put("video_id", "");
        MyHttpUtil.post("v1/didivideo/getNextVideo", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                List<VideoBean> videos = new Gson().fromJson(result, new TypeToken<ArrayList<VideoBean>>() {
                }.getType());
                // Each reply replaces the adapter, so the list shows only the most recently loaded
                // tag's results.
                list_more_video.setAdapter(new MoreVideoAdapter(context, videos));
            }
        });
    }

    /**
     * A tag: checks it alone and lists the videos in its order.
     */
    @Override
    public void onItemClick(View view, int position) {
        for (int i = 0; i < tags.size(); i++) {
            // Exactly one tag ends up checked, the tapped one. For example, tapping index 1
            // unchecks 最热 and checks 最新.
            tags.get(i).isChecked = i == position;
        }
        tagAdapter.notifyDataSetChanged();
        getVideoList(tags.get(position).tag_type);
    }

    /**
     * A tapped video opens the player screen, which reads the same "bean" extra in its loadData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", (VideoBean) parent.getItemAtPosition(position));
        UIManager.turnToAct(context, KnowledgePlayerActivity.class, bundle);
    }
}
