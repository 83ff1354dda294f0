/*
 * Shows one video category: a banner carousel plus grids of new and hot videos, all filled by one
 * request made in onCreateView. The category number comes from the arguments under whichFragment
 * and is sent with every request; category 0 hides both more buttons. A change button asks for the
 * batch after the last id shown in its grid and swaps it into that grid's adapter, item clicks
 * open the player with the chosen VideoBean, and the more buttons open the full list for the
 * category. The banner cycles between onResume and onPause.
 */
package cn.com.brivonia.transport.drivingknowledge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.drivingknowledge.KnowledgePlayerActivity;
import cn.com.brivonia.transport.drivingknowledge.WatchMoreActivity;
import cn.com.brivonia.transport.drivingknowledge.adapter.HotVideoAdapter;
import cn.com.brivonia.transport.drivingknowledge.bean.DidiMainBean;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.CycleViewListener;
import cn.com.brivonia.transport.ui.GridViewInScrollView;
import cn.com.brivonia.transport.ui.ImageCycleView;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read in onCreate; stays 0 when no arguments were set, which also hides the more buttons.
     */
    private int category_id;
    private Button btn_new_more;
    private Button btn_hot_more;

    private Button btn_new_change;
    private Button btn_hot_change;
    private ImageCycleView image_pager;

    private GridViewInScrollView new_video_grid;
    private GridViewInScrollView hot_video_grid;

    private Gson gson;
    private Context context;

    /**
     * Both adapters are created only when the first reply carries that list, so they stay null
     * until then; onClick checks before using them.
     */
    private HotVideoAdapter new_adapter;
    private HotVideoAdapter hot_adapter;


    public SelectedFragment() {
    }

    public static SelectedFragment newInstance(int category_id) {
        SelectedFragment fra = new SelectedFragment();
        Bundle bundle = new Bundle();
        // The same key is read in onCreate and passed on to WatchMoreActivity in onClick.
        bundle.putInt("whichFragment", category_id);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            category_id = bundle.getInt("whichFragment");
        // Captured before any view exists and later handed to request callbacks, adapters and
        // UIManager.
        context = getActivity();
        gson = new Gson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // image_pager is assigned in onCreateView, which runs before onResume.
        image_pager.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        image_pager.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops cycling once more at teardown on the banner view kept from onCreateView.
        image_pager.pushImageCycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected, container, false);
        btn_new_more = (Button) view.findViewById(R.id.btn_new_more);
        btn_new_change = (Button) view.findViewById(R.id.btn_new_change);
        btn_hot_more = (Button) view.findViewById(R.id.btn_hot_more);
        btn_hot_change = (Button) view.findViewById(R.id.btn_hot_change);
        image_pager = (ImageCycleView) view.findViewById(R.id.view_pager_ad);

        new_video_grid = (GridViewInScrollView) view.findViewById(R.id.grid_new_knowledge);
        hot_video_grid = (GridViewInScrollView) view.findViewById(R.id.grid_hot_knowledge);

        if (category_id == 0) {//这里对第一个精选不需要更多视频
            btn_new_more.setVisibility(View.GONE);
            btn_hot_more.setVisibility(View.GONE);
        }
        // Grids have no adapter until the reply is handled.
        getVideoList();

        setListener();
        return view;
    }

    private void setListener() {
        btn_new_more.setOnClickListener(this);
        btn_new_change.setOnClickListener(this);
        btn_hot_more.setOnClickListener(this);
        btn_hot_change.setOnClickListener(this);

        new_video_grid.setOnItemClickListener(this);
        hot_video_grid.setOnItemClickListener(this);
    }

    /**
     * 获取对应的视频列表
     */
    private void getVideoList() {
        // Starts from the map GetMapParams returns and adds category_id as a decimal string, so 1
        // is sent as "1".
        final Map<String, String> map = GetMapParams.getMap();
        map.put("category_id", category_id + "");
        MyHttpUtil.post("v1/didivideo/video", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // Each list is optional: a missing key leaves its field null and the matching grid
                // or banner unchanged.
                DidiMainBean bean = gson.fromJson(result, DidiMainBean.class);
                if (bean != null) {
                    List<VideoBean> hot_videos = bean.hot_video;
                    if (hot_videos != null) {
                        // Hot and new grids get separate adapters so each change button can
                        // replace only its own list.
                        hot_adapter = new HotVideoAdapter(context, hot_videos, category_id);
                        hot_video_grid.setAdapter(hot_adapter);
                    }

                    List<VideoBean> new_videos = bean.new_video;
                    if (new_videos != null) {
                        new_adapter = new HotVideoAdapter(context, new_videos, category_id);
                        new_video_grid.setAdapter(new_adapter);
                    }
                    LogUtil.log("banner------------->" + category_id + "+" + bean.banner_video);

                    List<VideoBean> mAdvList = bean.banner_video;
                    // An empty banner list is skipped like a null one, so the carousel keeps what
                    // it had.
                    if (mAdvList != null && mAdvList.size() > 0) {
                        image_pager.setImageResources(mAdvList, new CycleViewListener(context, 3));
                    }
                }
            }
        });
    }

    /**
     * 更换视频
     */
    private void changeVideo(String lastvideo_id, final int type) {
        // type picks the grid: 1 replaces the hot list, any other value the new list; onClick
        // passes 1 or 2 together with the last id shown in that grid.
        final Map<String, String> map = GetMapParams.getMap();
        map.put("category_id", category_id + "");
        map.put("type", type + "");
        map.put("video_id", lastvideo_id + "");
        MyHttpUtil.post("v1/didivideo/getNextVideo", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // This reply is a bare JSON array, so a TypeToken gives Gson the element type that
                // a plain Class cannot carry.
                Type kwType = new TypeToken<ArrayList<VideoBean>>() {
                }.getType();
                List<VideoBean> videos = gson.fromJson(result, kwType);
                // A null or empty batch leaves the grid as it was.
                if (videos != null && videos.size() > 0) {
                    if (type == 1) {
                        hot_adapter.changeList(videos);
                    } else {
                        new_adapter.changeList(videos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Both more buttons open the same WatchMoreActivity for this category; a change button
        // does nothing until its grid's adapter exists.
        switch (v.getId()) {
            case R.id.btn_new_more:
            case R.id.btn_hot_more:
                bundle = new Bundle();
                bundle.putInt("whichFragment", category_id);
                UIManager.turnToAct(context, WatchMoreActivity.class, bundle);
                break;
            case R.id.btn_new_change:
                if (new_adapter != null) {
                    changeVideo(new_adapter.getLastVideoId(), 2);
                }
                break;
            case R.id.btn_hot_change:
                if (hot_adapter != null) {
                    changeVideo(hot_adapter.getLastVideoId(), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Both grids share this handler; the clicked grid's adapter supplies the item, which the
        // cast requires to be a VideoBean, and it travels under key bean because VideoBean is
        // Serializable.
        VideoBean bean = (VideoBean) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        UIManager.turnToAct(context, KnowledgePlayerActivity.class, bundle);
    }
}
