/*
 * One question row of the cxt_question table, keyed by an int question_id. It carries the question
 * content: type, title, items, image, answer, analysis, difficulty and tags. It also records where
 * the question belongs (licence, subject, chapter, course, province, city and area path) and its
 * create, update and delete timestamps. The rest is per-user state: the user's answer, the time of
 * the latest answer, whether that answer was right, and a collect flag.
 */
package cn.com.brivonia.transport.exam.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "cxt_question")
public class QuestionBean implements Serializable{
	@Id(column = "question_id")
	@NoAutoIncrement
	public int question_id;
	public int question_type; // 题目类型
	public String title;// 问题描述
	public String items;
	public String image_url;

	public String answer; // 正确答案
	public String analysis;
	public int difficulty; // 难度
	public String tags;// 考点
	public int licence_id;
	public int subject_id;
	public int chapter_id;  // 章节
	public String course_id; // 课程
	public int province_id;
	public int city_id;
	public String area_path;
	public long create_time;
	public long update_time;
	public long delete_time;

	public String course_name;//课程名
	public int image_type;
	public String userAnswer;// 用户答案

	public long make_time; // 最晚答题时间
	public int isRight; // 最晚答案是否正确
	public int isCollect; // 收藏标志

	/**
	 * Prints every field in declaration order, including the per-user answer and collect state.
	 */
	@Override
	public String toString() {
		return "QuestionBean{" +
				"question_id=" + question_id +
				", question_type=" + question_type +
				", title='" + title + '\'' +
				", items='" + items + '\'' +
				", image_url='" + image_url + '\'' +
				", answer='" + answer + '\'' +
				", analysis='" + analysis + '\'' +
				", difficulty=" + difficulty +
				", tags='" + tags + '\'' +
				", licence_id=" + licence_id +
				", subject_id=" + subject_id +
				", chapter_id=" + chapter_id +
				", course_id='" + course_id + '\'' +
				", province_id=" + province_id +
				", city_id=" + city_id +
				", area_path='" + area_path + '\'' +
				", create_time=" + create_time +
				", update_time=" + update_time +
				", delete_time=" + delete_time +
				", course_name='" + course_name + '\'' +
				", image_type=" + image_type +
				", userAnswer='" + userAnswer + '\'' +
				", make_time=" + make_time +
				", isRight=" + isRight +
				", isCollect=" + isCollect +
				'}';
	}
}
