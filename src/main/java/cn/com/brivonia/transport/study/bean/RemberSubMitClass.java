/*
 * xUtils database entity stored in table cxt_class_local, holding one locally kept submission
 * record per course, with every field as a String.
 */
package cn.com.brivonia.transport.study.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "cxt_class_local")
public class RemberSubMitClass implements Serializable {

    /**
     * course_id is the primary key in column id and, with NoAutoIncrement, must be supplied by the
     * caller.
     */
    @Id(column = "id")
    @NoAutoIncrement
    public String course_id;
    public String uuid;
    public String start_time;//播放时间
    public String course_duration;//视频总时长
    public String s_point;//开始位置
    public String e_point;//结束位置
    public String ip;//用户ip
    public String user_id;
    public String user_source;
    public String period;
    public String subject_id;

}
