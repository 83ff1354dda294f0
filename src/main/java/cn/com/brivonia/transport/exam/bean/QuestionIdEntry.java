/*
 * Pairs an int total with a list of QuestionIdBean entries.
 */
package cn.com.brivonia.transport.exam.bean;

import java.util.List;

public class QuestionIdEntry {

    public int total;
    public List<QuestionIdBean> list;

}
