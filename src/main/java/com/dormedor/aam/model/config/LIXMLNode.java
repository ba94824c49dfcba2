/*
 * A mutable tree node for parsed XML, built by adding children in document order and read back by
 * name.
 */
package com.dormedor.aam.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element: its name, text value, attributes and child elements.
 */
public class LIXMLNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	/**
	 * Both collections are returned live by their getters, so callers fill in attributes by
	 * putting into getAttributes().
	 */
	private HashMap<String, String> attributes = new HashMap<String, String>();
	/**
	 * Children keep the order they were added in, and several may share a name.
	 */
	private ArrayList<LIXMLNode> children = new ArrayList<LIXMLNode>();

	public LIXMLNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public List<LIXMLNode> getChildren() {
		return children;
	}

	public void addChild(LIXMLNode child) {
		children.add(child);
	}

	/**
	 * The first child with that name, or null.
	 */
	public LIXMLNode getChildWithName(String childName) {
		for (LIXMLNode child : children) {
			if (child.getName().equals(childName)) {
				return child;
			}
		}
		return null;
	}
}
