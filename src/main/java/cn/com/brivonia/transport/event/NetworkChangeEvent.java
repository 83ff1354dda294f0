/*
 * Carries whether the network is connected, set once by the constructor.
 */
package cn.com.brivonia.transport.event;

public class NetworkChangeEvent {

	public boolean isConnected;

	public NetworkChangeEvent(boolean isConnected){
		this.isConnected = isConnected;
	}
}
