/*
 * Holds a subject's numeric id and display name, exposed only through getters.
 */
package cn.com.brivonia.transport.bean;

/** A subject of the user's licence, from v1/course/subjectList. */
public class ProjectBean {
    private int subject_id;
    private String subject_name;

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
