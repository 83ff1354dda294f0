/*
 * Holds a subject name and a duration as strings, filled through public fields.
 */
package cn.com.brivonia.transport.bean;

public class MenuInfo {
    public String subject_name;
    public String duration;

    @Override
    public String toString() {
        return "MenuInfo{" +
                "Subject_name='" + subject_name + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
