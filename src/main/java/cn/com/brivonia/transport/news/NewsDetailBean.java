/*
 * Serializable holder for one article's detail, filled by Gson from the detail reply. pc_content
 * holds the HTML that InfoDetailActivity resizes and shows, and toString prints all six fields.
 */
package cn.com.brivonia.transport.news;

import java.io.Serializable;

public class NewsDetailBean implements Serializable {
    public String content_id;
    public String title;
    public String cc_video_id;
    public String thumb;
    public String pc_content;
    public String create_time;

    @Override
    public String toString() {
        return "NewsDetailBean{" +
                "content_id='" + content_id + '\'' +
                ", title='" + title + '\'' +
                ", cc_video_id='" + cc_video_id + '\'' +
                ", pc_content='" + pc_content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }
}
