/*
 * Reports an exam result: a type code, whether it succeeded, and how many answers were right.
 */
package cn.com.brivonia.transport.event;

public class ExamGamenEvent {

	public int type;
	public boolean isSuccess;
	public int rightCount;

	public ExamGamenEvent(int type, boolean isSuccess, int rightCount){
		this.type = type;
		this.isSuccess = isSuccess;
		this.rightCount = rightCount;
	}
}
