/*
 * Wraps one view's attribute map, with the name and type read from it on demand.
 */
package com.dormedor.aam.model.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A view definition: an attribute map holding the view's name, its type (the class that shows
 * it) and whatever attributes that class reads. Name and type are read from the map on each call,
 * so a cloned definition takes the name put into its map.
 */
public class LIViewDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> attributes;

	public LIViewDefinition(Map<String, String> attributes) {
		// A HashMap is kept as given, so later changes to it show in the definition; any other map
		// is copied into a HashMap, which keeps the field serializable.
		this.attributes = attributes instanceof HashMap ? (HashMap<String, String>) attributes : new HashMap<String, String>(attributes);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public String getName() {
		return attributes.get("name");
	}

	public String getType() {
		return attributes.get("type");
	}
}
