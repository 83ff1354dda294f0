/*
 * Wraps one DivBean so it can be passed along as a single event object.
 */
package cn.com.brivonia.transport.event;

import cn.com.brivonia.transport.study.bean.DivBean;

public class AutoPlayerEvent {

	public DivBean bean;

	public AutoPlayerEvent(DivBean bean){
		this.bean = bean;
	}
}
