/*
 * Serializable node of the course outline tree, filled from JSON by Gson; each node may hold
 * children, and its is_finish and point fields are changed in place as videos are watched.
 */
package cn.com.brivonia.transport.study.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Div bean.
 */

public class DivBean implements Serializable {
    public String chapter_id;
    public String parent_id;
    public String course_id;
    public int subject_id;
    public String course_name;
    public String period;
    /**
     * 视频id
     */
    public String video_ccid;
    public double video_duration;
    /**
     * ProjectListFragment stores the reported playback position here.
     */
    public double point;
    /**
     * 完成状态：1 已完成 2 未完成
     */
    public int is_finish;

    @Override
    public String toString() {
        // Lists every field except chapter_id; children are printed recursively through their own
        // toString.
        return "DivBean{" +
                "parent_id='" + parent_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", subject_id=" + subject_id +
                ", course_name='" + course_name + '\'' +
                ", period='" + period + '\'' +
                ", video_ccid='" + video_ccid + '\'' +
                ", video_duration=" + video_duration +
                ", point=" + point +
                ", is_finish=" + is_finish +
                ", children=" + children +
                '}';
    }

    public ArrayList<DivBean> children;
}
