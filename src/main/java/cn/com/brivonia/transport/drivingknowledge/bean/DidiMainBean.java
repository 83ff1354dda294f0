/*
 * Holds a category reply's banner, hot and new video lists; Gson fills each by field name and
 * leaves missing ones null.
 */
package cn.com.brivonia.transport.drivingknowledge.bean;

import java.io.Serializable;
import java.util.List;

public class DidiMainBean implements Serializable {
    public List<VideoBean> banner_video;
    public List<VideoBean> hot_video; // 热门视频
    public List<VideoBean> new_video; // 最新上传的视频
}
