/*
 * Carries one licence id; the constructor copies its argument into licence_id.
 */
package cn.com.brivonia.transport.event;

public class LicenceChangeEvent {
	public int licence_id;

	public LicenceChangeEvent(int id){
		licence_id = id;
	}
}
