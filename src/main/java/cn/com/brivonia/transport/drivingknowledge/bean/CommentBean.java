/*
 * Holds one comment record and its author's nickname and avatar as public string fields, null
 * until assigned; toString packs every field into a single debug line.
 */
package cn.com.brivonia.transport.drivingknowledge.bean;

public class CommentBean {
    public String id;
    public String user_id;
    public String content;
    public String is_delete;
    public String content_id;
    public String create_time;
    public String nickname;
    public String avatar;

    @Override
    public String toString() {
        return "CommentBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", content='" + content + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", content_id='" + content_id + '\'' +
                ", creat_time=" + create_time +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
