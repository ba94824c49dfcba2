/*
 * A plain holder for one config section: key, name and a type that is never null, plus an ordered
 * map of subsections from key to shown name. The map is mutable and is filled through its getter.
 */
package com.sylatia.rss.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A news section of the config: its key, shown name, type (news, videos, fotos) and its
 * subsections (key to shown name, in document order).
 */
public class EiTBSection {

	private String key;
	private String name;
	private String type;
	/**
	 * LinkedHashMap keeps insertion order. getSubsections hands out this same map, so callers fill
	 * it in place.
	 */
	private Map<String, String> subsections = new LinkedHashMap<String, String>();

	public EiTBSection(String key, String name, String type) {
		this.key = key;
		this.name = name;
		// A null type becomes the empty string, so getType never returns null.
		this.type = type != null ? type : "";
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getSubsections() {
		return subsections;
	}
}
