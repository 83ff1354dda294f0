/*
 * Plain holder for a tag's id, name, subject and display flag.
 */
package cn.com.brivonia.transport.exam.bean;

public class QuestionTagBean {

	public String tag_id;
	public int subject_id;
	public int is_diaplay;
	public String tag_name;

}
