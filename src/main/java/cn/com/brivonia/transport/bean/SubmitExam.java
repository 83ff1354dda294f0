/*
 * Holds one exam submission: exam type, project, serial, pay_time, user id, error and correct
 * counts, total, and the list of answer records, read and written through getters and setters.
 */
package cn.com.brivonia.transport.bean;

import java.util.List;

public class SubmitExam {
    private int exam_type;
    private int project;
    private int serial;
    private long pay_time;
    private String user_id;
    private int error_cnt;
    private int correct_cnt;
    private int total;
    /**
     * Stays null until setRecords is called, and then toString prints "null" for it.
     */
    private List<SubAnswer> records;

    public SubmitExam() {
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by concatenation, with values inserted as they are: user_id gets
        // no quotes, and records uses List.toString, so each element renders through SubAnswer's
        // own toString inside brackets. For example, exam_type 1, project 2 and serial 3 start the
        // output as {"exam_type":1, "project":2, "serial":3, with each field separated by a comma
        // and a space.
        return "{" +
                "\"exam_type\":" + exam_type +
                ", \"project\":" + project +
                ", \"serial\":" + serial +
                ", \"pay_time\":" + pay_time +
                ", \"user_id\":" + user_id +
                ", \"error_cnt\":" + error_cnt +
                ", \"correct_cnt\":" + correct_cnt +
                ", \"total\":" + total +
                ", \"records\":" + records +
                '}';
    }

    public int getExam_type() {
        return exam_type;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getError_cnt() {
        return error_cnt;
    }

    public void setError_cnt(int error_cnt) {
        this.error_cnt = error_cnt;
    }

    public int getCorrect_cnt() {
        return correct_cnt;
    }

    public void setCorrect_cnt(int correct_cnt) {
        this.correct_cnt = correct_cnt;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SubAnswer> getRecords() {
        return records;
    }

    public void setRecords(List<SubAnswer> records) {
        this.records = records;
    }
}
