/*
 * An xUtils table mapping for sub_paper, with paper_id as the id column and the other public
 * fields stored as columns. It is Serializable, so it can be passed between components. The full
 * constructor assigns all eleven fields from parameters of the same names. The empty constructor
 * lets code that creates instances reflectively build one before filling its fields.
 */
package cn.com.brivonia.transport.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "sub_paper")
public class SubMitNewPaperSynBean implements Serializable{
    @Id(column = "paper_id")
    public int paper_id;
    public String template_id;
    public int subject_id;
    public String question_list;
    public float score;
    public float pass_score;
    public int pay_time;
    public long exam_time;
    public int assessment;
    public int is_passed;
    public int hasSubmit;

    public SubMitNewPaperSynBean() {
    }

    public SubMitNewPaperSynBean(int paper_id, String template_id, int subject_id, String question_list, float score, float pass_score, int pay_time, long exam_time, int assessment, int is_passed, int hasSubmit) {
        this.paper_id = paper_id;
        this.template_id = template_id;
        this.subject_id = subject_id;
        this.question_list = question_list;
        this.score = score;
        this.pay_time = pay_time;
        this.exam_time = exam_time;
        this.assessment = assessment;
        this.is_passed = is_passed;
        this.hasSubmit = hasSubmit;
        this.pass_score = pass_score;
    }
}
