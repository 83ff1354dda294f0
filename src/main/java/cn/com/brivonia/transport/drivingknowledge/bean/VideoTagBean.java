/*
 * Pairs a tag's id, name and type with a checked flag, all set together by the only constructor.
 */
package cn.com.brivonia.transport.drivingknowledge.bean;

public class VideoTagBean {
    public int tag_id;
    public String tag_name;
    public int tag_type;
    public boolean isChecked;

    public VideoTagBean(int tag_id, String tag_name, int tag_type, boolean isChecked) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tag_type = tag_type;
        this.isChecked = isChecked;
    }
}
