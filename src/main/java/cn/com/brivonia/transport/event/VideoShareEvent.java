/*
 * Wraps one VideoBean so it can be passed along as a single event object.
 */
package cn.com.brivonia.transport.event;

import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;

public class VideoShareEvent {

	public VideoBean bean;

	public VideoShareEvent(VideoBean bean){
		this.bean = bean;
	}
	
}
