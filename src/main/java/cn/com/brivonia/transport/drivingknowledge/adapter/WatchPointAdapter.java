/*
 * Lists VideoBean items whose rows can play their video inline through one DWMediaPlayer shared by
 * all rows. Tapping a row's play button resets the player, sets it to that item's cc_id and that
 * row's surface, prepares it asynchronously and marks only that item as playing; updateList then
 * redraws, so the playing row hides its cover image and play button. Tapping the video surface
 * clears the flag and stops the player. Every row's SurfaceHolder reports to this adapter, and
 * surfaceCreated installs the onPrepared listener that starts playback. Share taps post a
 * VideoShareEvent on EventBus, and comment-area taps open KnowledgePlayerActivity with the bean.
 */
package cn.com.brivonia.transport.drivingknowledge.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.KnowledgePlayerActivity;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.event.VideoShareEvent;
import cn.com.brivonia.transport.manager.MyApplication;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.util.GlideUtil;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WatchPointAdapter extends BaseAdapter implements SurfaceHolder.Callback {
    private Context context;
    private List<VideoBean> list;

    /**
     * The single player used by every row. It is built in initPlayInfo and set to null by
     * releasePlayer.
     */
    private DWMediaPlayer player;// 播放器;
    /**
     * The surface of the row that was started last; surfaceCreated compares new surfaces against
     * it.
     */
    private SurfaceHolder playHolder;// 播放行的画面
    private MyApplication demoApplication;


    public WatchPointAdapter(List<VideoBean> list, Context context) {
        this.list = list;
        this.context = context;
        demoApplication = (MyApplication) MyApplication.getInstance();
        MyApplication.getDRMServer().reset();



        // The player is built here, before any row exists, because the play-button handlers use it
        // directly.
        initPlayInfo();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.watch_point_list_item, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            //当ConvertView的holder持有者记住这个ViewHolder对象之后，下次直接拿出来就行，省去了其中findViewById的过程
            holder = (Holder) convertView.getTag();
        }
        final VideoBean bean = list.get(position);
        holder.text_title.setText(bean.title);
        holder.text_video_times.setText(MyTextUtils.formatVideoClickTimes(bean.click_num) + "次");
        holder.text_comment_times.setText(MyTextUtils.formatVideoCommentTimes(bean.comment_num));
        // Appending "" turns duration into text whatever its type.
        holder.text_video_time.setText(bean.duration + "");

        // A playing row hides the cover and play button so the video surface beneath shows; every
        // other row shows both.
        if (bean.isPlay) {
            holder.btn_play.setVisibility(View.GONE);
            holder.image_temp.setVisibility(View.GONE);
        } else {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.image_temp.setVisibility(View.VISIBLE);

        }

        GlideUtil.loadPic2(context, bean.image, holder.image_temp);


        // The holder is copied into a final local so the anonymous click listener can use it.
        final Holder finalHolder = holder;
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause, stop and reset return the shared player to a fresh state, whatever row it
                // was playing, before the new video info and display are set.
                player.pause();
                player.stop();
                player.reset();
                player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
                player.setVideoPlayInfo(bean.cc_id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, context);
                // Recording this surface lets surfaceCreated reattach the display if this row's
                // surface is created again.
                playHolder = finalHolder.surfaceHolder;
                player.setDisplay(finalHolder.surfaceHolder);
                MyApplication.getDRMServer().reset();
                // Playback does not start here; the onPrepared listener set in surfaceCreated
                // calls start once preparation finishes.
                player.prepareAsync();
                // For example, tapping row 2 of 4 sets isPlay true on item 2 and false on items 0,
                // 1 and 3.
                updateList(position, true);
            }
        });

        holder.surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before the player stops, so the redraw shows the cover and
                // play button again.
                updateList(position, false);
                stopPlayer();
            }
        });

        holder.image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new VideoShareEvent(bean));
            }
        });
        holder.layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                UIManager.turnToAct(context, KnowledgePlayerActivity.class, bundle);

            }
        });

        return convertView;
    }

    public List<VideoBean> getList() {
        return list;
    }

    /**
     * At most one item ends up playing: isPlay true marks only position, false clears every item,
     * and an out-of-range position leaves all of them false.
     */
    public void updateList(int position, boolean isPlay) {
        for (int index = 0; index < list.size(); index++) {
            if (index == position) {
                list.get(index).isPlay = isPlay;
            } else {
                list.get(index).isPlay = false;
            }

        }
        notifyDataSetChanged();

    }


    class Holder {
        private RelativeLayout layout_comment;
        private TextView text_title, text_video_time, text_video_times, text_comment_times;
        private ImageView image_temp, btn_play, image_share;
        private SurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;

        public Holder(View view) {
            layout_comment = (RelativeLayout) view.findViewById(R.id.layout_comment);
            text_title = (TextView) view.findViewById(R.id.text_title_name);
            text_video_time = (TextView) view.findViewById(R.id.text_video_time);
            text_video_times = (TextView) view.findViewById(R.id.text_video_times);
            image_share = (ImageView) view.findViewById(R.id.image_share);
            text_comment_times = (TextView) view.findViewById(R.id.text_comment_times);
            image_temp = (ImageView) view.findViewById(R.id.image_temp);
            btn_play = (ImageView) view.findViewById(R.id.btn_play);

            surfaceView = (SurfaceView) view.findViewById(R.id.playerSurfaceView);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Every row's surface reports to this adapter, so these callbacks come for all rows,
            // not only the playing one.
            surfaceHolder.addCallback(WatchPointAdapter.this);



        }
    }


    /**
     * Builds the shared player with the DRM port and no video id yet; an exception is only logged,
     * and the player is kept.
     */
    private void initPlayInfo() {

        player = new DWMediaPlayer();
        player.reset();
        player.setDRMServerPort(MyApplication.getDrmServerPort());
        try {
            player.setVideoPlayInfo(null, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, context);
            player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
        } catch (Exception e) {
            Log.e("player error", e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.log("surfaceCreated");
        try {
            // Each creation sets the audio stream and screen-on flag, attaches the display only
            // for the playing row's surface, reinstalls the start-on-prepared listener, resets the
            // DRM server and calls prepareAsync; any exception is logged and ignored.
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only the surface of the row that plays shows the video; another row's new surface
            // leaves the display where it is.
            if (surfaceHolder == playHolder) {
                this.player.setDisplay(surfaceHolder);
            }
            this.player.setScreenOnWhilePlaying(true);
            // This listener is what starts the video that the play button prepares.
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.log("onPrepared");
                    player.start();
                }
            });

            MyApplication.getDRMServer().reset();
            this.player.prepareAsync();
        } catch (Exception e) {
            LogUtil.log("error" + e.toString());
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Only stops playback; the player object stays for the next play tap and does nothing once
     * released.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Releases the player when the list goes away; stopPlayer then does nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
