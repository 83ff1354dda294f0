/*
 * Holds, for one course_id, three question counts: single, multi and justify. The counts are plain
 * ints that default to 0 until set, and toString prints all four fields.
 */
package cn.com.brivonia.transport.bean;

/**
 * 选项卡考试
 */
public class QuestionNum {
    private String course_id;
    private int single;
    private int multi;
    private int justify;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public int getSingle() {
        return single;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public int getJustify() {
        return justify;
    }

    public void setJustify(int justify) {
        this.justify = justify;
    }

    @Override
    public String toString() {
        return "QuestionNum{" +
                "course_id='" + course_id + '\'' +
                ", single=" + single +
                ", multi=" + multi +
                ", justify=" + justify +
                '}';
    }
}
