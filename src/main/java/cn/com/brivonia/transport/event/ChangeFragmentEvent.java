/*
 * Carries a single int position, set once by the constructor.
 */
package cn.com.brivonia.transport.event;

public class ChangeFragmentEvent {
	public int position;

	public ChangeFragmentEvent(int position){
		this.position = position;
	}
}
