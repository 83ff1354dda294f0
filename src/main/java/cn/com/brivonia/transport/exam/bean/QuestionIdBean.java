/*
 * Wraps one question id, held as a string rather than an int.
 */
package cn.com.brivonia.transport.exam.bean;

public class QuestionIdBean {

    public String question_id;

}
