/*
 * Groups news items into six public lists, one per category field.
 */
package cn.com.brivonia.transport.news.bean;

import java.util.List;

public class NewsBeanEntry {
	public List<NewsBean> experience_shared;
	public List<NewsBean> safety_alert;
	public List<NewsBean> emergency_management;
	public List<NewsBean> danger_analysis;
	public List<NewsBean> special_road_driving;
	public List<NewsBean> new_landroad;

}
