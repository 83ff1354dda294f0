/*
 * Plays a video with DWMediaPlayer on a SurfaceView and lists related videos below it. loadData
 * plays the intent's VideoBean. play updates the title, play count and comment count, restarts the
 * player with the bean's cc_id and posts getNextVideo, whose reply replaces the list. Tapping a
 * list entry calls play again on the same player. The paused flag carries playback across onPause
 * and onResume.
 */
package cn.com.brivonia.transport.drivingknowledge;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.drivingknowledge.adapter.VideoListAdapter;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.study.fragment.StudyCommentFragment;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频详情: plays the video of the "bean" extra, lists the next videos of its category
 * (v1/didivideo/getNextVideo) on VideoListAdapter, which play here in turn, with the comments
 * below.
 */
public class KnowledgePlayerActivity extends BaseActivity implements SurfaceHolder.Callback, AdapterView.OnItemClickListener {
    private Context context = this;
    private DWMediaPlayer player;
    private TextView text_video_title, text_video_times, text_comment_title;
    private ListView list_related_video;
    /**
     * Paused by leaving the screen: plays on when it comes back.
     */
    private boolean paused;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_knowledge_player);
        ((TextView) findViewById(R.id.title_bar_name)).setText("视频详情");
        text_video_title = findViewById(R.id.text_video_title);
        text_video_times = findViewById(R.id.text_video_times);
        text_comment_title = findViewById(R.id.text_comment_title);
        list_related_video = findViewById(R.id.list_related_video);
        ((SurfaceView) findViewById(R.id.player_surface)).getHolder().addCallback(this);
        player = new DWMediaPlayer();
        // Playback starts only once preparation finishes, and this holds for every video that play
        // prepares.
        player.setOnPreparedListener(mp -> player.start());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_comment_list, StudyCommentFragment.newInstance()).commit();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_img_back).setOnClickListener(v -> finish());
        list_related_video.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        play((VideoBean) getIntent().getSerializableExtra("bean"));
    }

    private void play(VideoBean bean) {
        text_video_title.setText(bean.title);
        text_video_times.setText(MyTextUtils.formatVideoClickTimes(bean.click_num) + "次播放");
        text_comment_title.setText("评论 " + MyTextUtils.formatVideoCommentTimes(bean.comment_num));
        // Resetting first lets a player that is playing or prepared take a new source, so choosing
        // a related video switches in place.
        player.reset();
        player.setVideoPlayInfo(bean.cc_id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, context);
        player.prepareAsync();
        Map<String, String> map = GetMapParams.getMap();
        // The next videos are requested with the bean's tag_id as the category, type 1 and the
        // current video_id. Each play replaces the list with the results for the new video.
        map.put("category_id", bean.tag_id);
        map.put("type", "1");
        map.put("video_id", bean.video_id);
        MyHttpUtil.post("v1/didivideo/getNextVideo", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                List<VideoBean> videos = new Gson().fromJson(result, new TypeToken<ArrayList<VideoBean>>() {
                }.getType());
                // If the reply's data parses to null, the previous list stays on screen.
                if (videos != null) {
                    list_related_video.setAdapter(new VideoListAdapter(context, videos));
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        play((VideoBean) parent.getItemAtPosition(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a video that onPause paused is restarted, so a video that was not playing when the
        // screen left is not started here.
        if (paused) {
            paused = false;
            player.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; nothing may use the player after this point.
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is bound each time it is created, for example again when the screen returns
        // from the background.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
