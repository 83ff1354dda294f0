/*
 * Row type for the exam_games table, keyed by a string game_id that the caller must set, since
 * xUtils will not generate it.
 */
package cn.com.brivonia.transport.exam.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "exam_games")
public class ExamGameBean{

	@Id(column = "game_id")
	@NoAutoIncrement
	public String gameId;
	public int star;
	public int subjectId;

}
