/*
 * Reads the configuration document with android.sax listeners bound to the config element and its
 * direct view and analytics children. These fill three collections, which the getters then hand
 * out as they are; elements at any other depth are ignored.
 */
package com.dormedor.aam.model.config;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The app's configuration: the view definitions by name (a live map that the app may extend),
 * the root attributes that every view falls back to, and the analytics manager classes.
 * It is read from an asset document:
 * <pre>
 * &lt;config attr="..."&gt;
 *   &lt;analytics type="class"/&gt;
 *   &lt;view name="..." type="class" attr="..."/&gt;
 * &lt;/config&gt;
 * </pre>
 */
public class LIConfig {

	private final Map<String, String> attributes = new HashMap<String, String>();
	/**
	 * Keyed by each view's name attribute, in document order. A repeated name replaces the earlier
	 * definition but keeps its first position, and a view without a name is stored under null.
	 */
	private final Map<String, LIViewDefinition> viewDefinitions = new LinkedHashMap<String, LIViewDefinition>();
	/**
	 * One class name per analytics element, duplicates included; an element without a type adds
	 * null.
	 */
	private final List<String> analyticsManagers = new ArrayList<String>();

	public static LIConfig parse(InputStream in) throws IOException, SAXException {
		final LIConfig config = new LIConfig();
		RootElement root = new RootElement("config");
		root.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				config.attributes.putAll(toMap(attrs));
			}
		});
		root.getChild("view").setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				LIViewDefinition definition = new LIViewDefinition(toMap(attrs));
				config.viewDefinitions.put(definition.getName(), definition);
			}
		});
		root.getChild("analytics").setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				config.analyticsManagers.add(attrs.getValue("type"));
			}
		});
		// Parses the whole stream as UTF-8; a malformed document throws SAXException out of parse,
		// and no config is returned.
		Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		return config;
	}

	/**
	 * Makes a fresh HashMap for each element, which LIViewDefinition then keeps without copying.
	 */
	private static HashMap<String, String> toMap(Attributes attrs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attrs.getLength(); i++) {
			map.put(attrs.getLocalName(i), attrs.getValue(i));
		}
		return map;
	}

	public Map<String, LIViewDefinition> getViewDefinitions() {
		return viewDefinitions;
	}

	public LIViewDefinition getViewDefinition(String name) {
		return viewDefinitions.get(name);
	}

	/**
	 * A root attribute: the default of every view's attribute of that name.
	 */
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public List<String> getAnalyticsManagers() {
		return analyticsManagers;
	}
}
