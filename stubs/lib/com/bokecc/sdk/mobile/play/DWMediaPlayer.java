package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.com.brivonia.transport.util.URLUtils;

/**
 * Stand-in for the CC video SDK's player (not served): a MediaPlayer that plays the SDK video id
 * from the app's server (BASE_URL + "video/" + id) in its one definition, with no DRM.
 */
public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;

    /** The stand-in plays the plain stream, so the DRM server's port is not needed. */
    public void setDRMServerPort(int port) {
    }

    /** Resolves the video id to its address on the app's server; a null id sets no source. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verifyCode, Context context) {
        if (videoId == null) {
            return;
        }
        try {
            // userId, apiKey and verifyCode are ignored, and a failing setDataSource is rethrown
            // unchecked.
            setDataSource(context, Uri.parse(URLUtils.BASE_URL + "video/" + videoId));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server has one definition of each video, so there is nothing to choose. */
    public void setDefaultDefinition(int definition) {
    }
}
