/*
 * One answered question: its question, tag, course, subject and licence ids, a correctness flag
 * and the member's answer.
 */
package cn.com.brivonia.transport.exam.bean;

public class SubQuesrion {
    public int question_id;
    public int is_correct;
    public String tag_id;
    public String course_id;
    public int subject_id;
    public int licence_id;
    public String member_answer;
}
