/*
 * Reports a verification outcome by type and success; the two-argument constructor leaves uuid
 * null, and the three-argument one also sets it.
 */
package cn.com.brivonia.transport.event;

public class VerifyEvent {

	public int type;
	public Boolean isSuccess;
	public String uuid;

	public VerifyEvent(int type, Boolean isSuccess){
		this.type = type;
		this.isSuccess = isSuccess;
	}

	public VerifyEvent(int type, Boolean isSuccess, String uuid){
		this.type = type;
		this.isSuccess = isSuccess;
		this.uuid = uuid;
	}
}
