/*
 * Carries a single isOK flag, set once by the constructor.
 */
package cn.com.brivonia.transport.event;

public class U_MyWXPayEvent {

	public boolean isOK;

	public U_MyWXPayEvent(boolean isOK){
		this.isOK = isOK;
	}
}
