/*
 * Carries one flag telling whether playback is stopped.
 */
package cn.com.brivonia.transport.event;

public class PlayerStopEnent {

	public boolean isStop;

	public PlayerStopEnent(boolean isStop){
		this.isStop = isStop;
	}
}
