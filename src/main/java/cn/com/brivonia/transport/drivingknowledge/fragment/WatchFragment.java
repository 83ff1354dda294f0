/*
 * Loads the focus video list once the view is created and shows it through WatchPointAdapter,
 * which holds the player. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy, so it receives stop events for its whole lifetime, including while its view is gone.
 * Every stop path goes through stopPlayer, which does nothing until the adapter exists.
 */
package cn.com.brivonia.transport.drivingknowledge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.drivingknowledge.adapter.WatchPointAdapter;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.event.PlayerStopEnent;
import cn.com.brivonia.transport.ui.ListviewInScrollView;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Focus video list with inline playback, stopped on pause, on destroy, when the page leaves view,
 * or on a PlayerStopEnent, and released when the view is destroyed.
 */
public class WatchFragment extends Fragment {


    private ListviewInScrollView list_watch;
    /**
     * Null until the first reply is handled; a recreated view builds a new one through
     * getVideoList.
     */
    private WatchPointAdapter adapter;
    private Gson gson;
    private Context context;

    public WatchFragment() {
    }

    public static WatchFragment newInstance() {
        return new WatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        gson = new Gson();
        // EventBus needs at least one @Subscribe method here, which onMoonEvent provides; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        list_watch = (ListviewInScrollView) view.findViewById(R.id.watch_point_list);
        // 0 is the only loadType this class passes.
        getVideoList(0);
        return view;
    }

    /**
     * 获取对应的视频列表
     */
    private void getVideoList(final int loadType) {
        final Map<String, String> map = GetMapParams.getMap();
        // Sends just the map from GetMapParams, without a category_id.
        MyHttpUtil.post("v1/didivideo/focus", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                // The reply is a bare JSON array, so Gson needs the generic list type from a
                // TypeToken.
                Type kwType = new TypeToken<ArrayList<VideoBean>>() {}.getType();
                List<VideoBean> mVideo_list = gson.fromJson(result, kwType);
                // Only loadType 0 builds the adapter; any other value, or a null reply, leaves the
                // list unchanged, and so does a reply that comes after the view is gone.
                if (mVideo_list != null && loadType == 0 && getView() != null) {
                    adapter = new WatchPointAdapter(mVideo_list, context);
                    list_watch.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list goes away with the view, so its player is released.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
        // Unregistering in onDestroy matches the register in onCreate, so no event reaches this
        // fragment after teardown.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果当前界面与用户可见的界面不同了，那就暂停视频的播放
        if (!isVisibleToUser && isResumed()) {
            stopPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PlayerStopEnent enent) {
        if (enent != null) {
            stopPlayer();
        }
    }

    /**
     * 退出视频播放
     */
    private void stopPlayer() {
        // The null check covers events and lifecycle calls that arrive before the first reply has
        // built the adapter.
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }
}
