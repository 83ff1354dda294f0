/*
 * Identifies one question by its course, subject, question and licence ids.
 */
package cn.com.brivonia.transport.exam.bean;

public class SynFav {
    public String course_id;
    public int subject_id;
    public int question_id;
    public int licence_id;
}
