package com.evrirel.questionbank.model;

import java.io.Serializable;
import java.util.List;

//question_id	int	试题ID	自增ID
//city_id	int	市级ID
//province_id	int	省城ID
//course_id	int	培训班ID
//chapter_id	int	章ID
//sub_chapter_id	int	小节ID
//question_type	int	试题类型 1:单选题，2：多选题，3：判断题
//title	string	试题
//items	string	答案列表	A,B,C,D,ABD
//answer	string	答案	A/B/AB
//analysis	string	分析
//difficulty	tinyint	难度	1:容易，2：一般，3：难
//skill	string	掌握技能
//tags	string	标签
//subject_id	int	科目ID
//licence_id	int	专业ID
//sort	int	排序
//is_deleted	tinyint(1)	是否删除
//image_type	tinyint	图片类型	1:图片，2：视频
//image_url	string	图片或视频地址
//cover_img	int	视频封面图	选择图片后的ID
//chapter_name	string	章节名称
//course_name	string	课程名称
//created_time	timestamp	创建时间	TimeStamp
//updated_time	timestamp	更新时间	TimeStamp
public class UpgradeQuestionModel implements Serializable
{
    /**
     * An Integer, so it may be null. The class has no explicit serialVersionUID, so changing its
     * fields breaks reading older serialized instances.
     */
    public Integer question_id;
    public int licence_id;
    public int subject_id;
    public int chapter_id;
    public int course_id;
    public int sub_chapter_id;
    public int city_id;
    public int province_id;
    public int question_type;
    public String title;
    /**
     * A list of AnswerModel here, whereas QuestionModel holds items as a String. There is also no
     * cc_id field.
     */
    public List<AnswerModel> items;
    public String analysis;
    public int difficulty;
    public String skill;
    public String tags;
    public int sort;
    public int is_deleted;
    public boolean is_correct;
    public int image_type;
    public String image_url;
    public int cover_img;
    public String chapter_name;
    public String course_name;
    public String sub_chapter_name;
    public String answer;
}
