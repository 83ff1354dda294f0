/*
 * Summary of one exam paper that reuses the ExamPaperBean field names, without that class's
 * per-type counts, scores or timing flags.
 */
package cn.com.brivonia.transport.exam.bean;

public class SynExam {

    public String paper_id;
    public String template_id;
    public int subject_id;
    public float score;
    public String question_list;
    public long start_time;
    public int pay_time;
    public int type;
    public int is_passed;//是否考试通过
    public int licence_id;
}
