/*
 * Reports a video's status: a type code, whether it finished, its id and a duration as a double.
 */
package cn.com.brivonia.transport.event;

public class VideoStatusEvent {

	public int type;
	public boolean isFinish;
	public String id;
	public double duation;

	public VideoStatusEvent(int type, boolean isFinish, String id, double duation){
		this.type = type;
		this.isFinish = isFinish;
		this.id = id;
		this.duation = duation;
	}
}
