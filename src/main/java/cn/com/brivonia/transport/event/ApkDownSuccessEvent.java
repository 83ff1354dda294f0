/*
 * Holds a download's file path and whether it succeeded, both set by the constructor.
 */
package cn.com.brivonia.transport.event;

public class ApkDownSuccessEvent {
	public String path;
	public boolean isSuccess;

	public ApkDownSuccessEvent(String path, boolean isSuccess){
		this.path = path;
		this.isSuccess = isSuccess;
	}
}
