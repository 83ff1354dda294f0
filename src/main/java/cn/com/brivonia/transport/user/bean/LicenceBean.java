/*
 * One licence entry parsed from JSON, such as the elements of the licenceList asset. It is
 * Serializable, so it can be put into a Bundle. Entries can nest: children holds further
 * LicenceBean objects and sublist holds plain strings.
 */
package cn.com.brivonia.transport.user.bean;

import java.io.Serializable;
import java.util.List;

public class LicenceBean implements Serializable {
    /**
     * This is the value checkLicenceId in UserCheckLicenceActivity takes as the user's new choice.
     */
    private int licence_id;
    private String licence_name;
    private int parent_id;
    private List<LicenceBean> children;    //2级json数据
    private List<String> sublist;    //3级json数据

    public int getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(int licence_id) {
        this.licence_id = licence_id;
    }

    public String getLicence_name() {
        return licence_name;
    }

    public void setLicence_name(String licence_name) {
        this.licence_name = licence_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Gson leaves children and sublist null when the JSON omits them, so callers must handle null
     * as well as empty lists.
     */
    public List<LicenceBean> getChildren() {
        return children;
    }

    public void setChildren(List<LicenceBean> children) {
        this.children = children;
    }

    public List<String> getSublist() {
        return sublist;
    }

    public void setSublist(List<String> sublist) {
        this.sublist = sublist;
    }

    @Override
    public String toString() {
        return "LicenceBean{" +
                "licence_id=" + licence_id +
                ", licence_name='" + licence_name + '\'' +
                ", parent_id=" + parent_id +
                ", children=" + children +
                ", sublist=" + sublist +
                '}';
    }
}
