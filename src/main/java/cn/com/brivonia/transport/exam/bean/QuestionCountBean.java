/*
 * Serializable holder of one user's statistics for a subject: right and wrong counts and ratios,
 * pass score, averages, extremes and recent scores.
 */
package cn.com.brivonia.transport.exam.bean;

import java.io.Serializable;

public class QuestionCountBean implements Serializable {

	public double rig_p;
	public double err_p;
	public int question_count;
	public int rig;
	public int err;
	public String user_id;
	public int subject_id;
	public String info;
	public float pass_score;
	public float avg;
	public float avg3;
	public float max;
	public float min;
	public String scores;// 最近成绩
	public int num;
	public String version;

}
