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
//cc_id	string	CC视频ID
//chapter_name	string	章节名称
//course_name	string	课程名称
//created_time	timestamp	创建时间	TimeStamp
//updated_time	timestamp	更新时间	TimeStamp
public class QuestionModel implements Serializable
{
    /**
     * An Integer rather than int, so unlike the other ids it can be null.
     */
    public Integer question_id;
    public int city_id;
    public int province_id;
    public int course_id;
    public int chapter_id;
    public int sub_chapter_id;
    public int question_type;
    public String title;
    public String items;
    public String answer;
    public String analysis;
    public int difficulty;
    public String skill;
    public String tags;
    public int subject_id;
    public int licence_id;
    public int sort;
    public int is_deleted;
    public int image_type;
    public String image_url;
    public int cover_img;
    public String cc_id;

    /**
     * isUpdate, is_correct, sub_chapter_name, isAnswer and itemList are not among the columns
     * listed above.
     */
    public boolean isUpdate;
    public boolean is_correct;

    public String chapter_name;
    public String sub_chapter_name;
    public String course_name;

    /**
     * There is no explicit serialVersionUID, so adding or removing fields breaks reading older
     * serialized instances.
     */
    public boolean isAnswer;
    public List<AnswerModel> itemList;
}
