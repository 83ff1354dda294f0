/*
 * Stored record of one exam paper in the sub_paper table. It holds the question count and
 * per-question score for each question type, the pass mark and the chosen question ids. Once the
 * paper is taken it also holds the outcome: score, grade, timing, submit and pass flags, and right
 * and wrong counts.
 */
package cn.com.brivonia.transport.exam.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "sub_paper")
public class ExamPaperBean implements Serializable{
	public String template_id;
	public int subject_id;
	public int single_total;
	public float single_score;
	public int multi_total;
	public float multi_score;
	public int justify_total;//判断题数目
	public float justify_score;
	public float pass_score;
	public String question_list;//题目id集
	@Id(column = "paper_id")
	@NoAutoIncrement
	public String paper_id;
	public float score;//总成绩
	public int grade;//成绩等级
	public int type;
	public long start_time;
	public int pay_time;//完成时间
	public int is_submit;//是否提交
	public int licence_id;
	public int exam_time;//考生时间
	public int err_count;
	public int right_count;
	public int is_passed;
	/**
	 * Prints the template, scoring, question list, id, score and exam_time fields; the timing,
	 * submit, pass and count fields are left out.
	 */
	@Override
	public String toString() {
		return "ExamPaperBean{" +
				"template_id='" + template_id + '\'' +
				", subject_id=" + subject_id +
				", single_total=" + single_total +
				", single_score=" + single_score +
				", multi_total=" + multi_total +
				", multi_score=" + multi_score +
				", justify_tatal=" + justify_total +
				", justify_score=" + justify_score +
				", pass_score=" + pass_score +
				", question_list='" + question_list + '\'' +
				", paper_id='" + paper_id + '\'' +
				", score=" + score +
				", exam_time=" + exam_time +
				'}';
	}
}
