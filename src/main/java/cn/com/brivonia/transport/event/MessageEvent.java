/*
 * Carries either an int message code, to compare against the constants below, or an action string
 * with its result; each constructor fills only its own fields.
 */
package cn.com.brivonia.transport.event;

public class MessageEvent {

	public int message;
	public String action;
	public String result;
	public final static int FINISH_ACTIVITY = 0x01;
	public final static int EXIT_LOGIN = 0x02;
	public final static int UPDATE_CLASS = 0x05;
	public final static int UPDATE_EXAM = 0x0A;


	public MessageEvent(int message){
		this.message = message;
	}

	/**
	 * The message field stays 0 here, which matches none of the constants.
	 */
	public MessageEvent(String action, String result){
		this.action = action;
		this.result = result;
	}

	public MessageEvent(){
	}
}
