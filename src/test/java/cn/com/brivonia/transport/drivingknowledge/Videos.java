package cn.com.brivonia.transport.drivingknowledge;

import android.content.Context;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.com.brivonia.transport.util.SDKInitUtils;
import cn.com.brivonia.transport.util.URLUtils;

/** Test support of the video screens. */
public final class Videos {
    private Videos() {
    }

    /**
     * Readies the CC player stand-in as the app's start does (LoadingActivity starts the DRM
     * server), with every video the given length; returns the list the played sources go to.
     */
    public static List<DataSource> played(Context context, int seconds) {
        SDKInitUtils.initAllSdk(context);
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        });
        return played;
    }

    /** The source the CC player stand-in plays the video from. */
    public static DataSource video(String ccId) {
        return DataSource.toDataSource(URLUtils.BASE_URL + "video/" + ccId);
    }
}
