/*
 * Carries progress as a current count out of a total, both plain ints.
 */
package cn.com.brivonia.transport.event;

public class ProgressChangeEvent {

	public int total;
	public int current;

	public ProgressChangeEvent(int total, int current){
		this.total = total;
		this.current = current;
	}
}
