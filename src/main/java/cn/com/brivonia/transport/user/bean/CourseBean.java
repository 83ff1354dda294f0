/*
 * Holds four ints set once by the constructor, which takes them in the order icon, text,
 * licnece_id, icon_action.
 */
package cn.com.brivonia.transport.user.bean;

public class CourseBean {
    public int icon;
    public int text;
    public int icon_action;
    public int licnece_id;
    public CourseBean(int icon,int text,int licnece_id,int icon_action){
        this.icon = icon;
        this.text = text;
        this.licnece_id = licnece_id;
        this.icon_action = icon_action;
    }
}
