/*
 * A tree node for a region: a code, a name and a list of child nodes of the same type, which can
 * nest to any depth.
 */
package cn.com.brivonia.transport.bean;

import java.util.ArrayList;

public class AreaInfo{
	private String code;
	private String name;
	/**
	 * Stays null until setChildren is called; leaf nodes can keep it null.
	 */
	private ArrayList<AreaInfo> children;

	public AreaInfo(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public AreaInfo() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<AreaInfo> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<AreaInfo> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		// Prints children through ArrayList.toString, which recurses into each child.
		return "AreaInfo [code=" + code + ", name=" + name + ", children="
				+ children + "]";
	}

}
