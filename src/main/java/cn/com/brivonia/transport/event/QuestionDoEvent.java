/*
 * Carries whether an answer was right; the field is a Boolean, so it may also be null.
 */
package cn.com.brivonia.transport.event;

public class QuestionDoEvent {

	public Boolean isRight;

	public QuestionDoEvent(Boolean isRight){
		this.isRight = isRight;
	}
}
