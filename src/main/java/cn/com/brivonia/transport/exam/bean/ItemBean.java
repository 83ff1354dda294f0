/*
 * Pairs an int sign with an item_title string; toString prints both.
 */
package cn.com.brivonia.transport.exam.bean;

public class ItemBean {
	public int sign;
	public String item_title;
	@Override
	public String toString() {
		return "ItemBean{" +
				"sign=" + sign +
				", item_title='" + item_title + '\'' +
				'}';
	}
}
