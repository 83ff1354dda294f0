/*
 * Describes one video as Gson reads it from server replies; being Serializable lets a screen pass
 * it to the player activity inside a Bundle.
 */
package cn.com.brivonia.transport.drivingknowledge.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    public String video_id;
    public String title;
    public String description;
    public String thumb;
    public long duration;
    public String tag_id; //标签tag_id
    public String url;//	string	视频网址
    public String click_num;//	string	浏览数
    public String comment_num;//	string	评论数
    public String mobile_content;
    public String image;
    public String cc_id;//  视频id
    public boolean isPlay;
    public String video_type;
    public int position;

}
