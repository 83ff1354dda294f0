/*
 * Data holder for a single news item: every field is a public String, and toString prints all of
 * them in name='value' form.
 */
package cn.com.brivonia.transport.news.bean;

public class NewsBean {
	public String content_id;
	public String title;
	public String summary;
	public String category_id;
	public String update_time;
	public String thumb;
	public String cc_video_id;
	public String sort;
	@Override
	public String toString() {
		return "NewsBean{" +
				"content_id='" + content_id + '\'' +
				", title='" + title + '\'' +
				", summary='" + summary + '\'' +
				", category_id='" + category_id + '\'' +
				", update_time='" + update_time + '\'' +
				", thumb='" + thumb + '\'' +
				", cc_video_id='" + cc_video_id + '\'' +
				", sort='" + sort + '\'' +
				'}';
	}
}
