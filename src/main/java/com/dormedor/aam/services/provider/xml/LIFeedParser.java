/*
 * parse opens a reader, strips a leading byte order mark and drives a SAX FeedHandler over it
 * through Xml.parse; read wraps parse and turns its checked exceptions into IllegalStateException.
 * FeedHandler keeps parallel stacks (path, texts and, inside an item, nodes), pushed in
 * startElement and popped in endElement, so each top belongs to the element being closed. Position
 * is judged by depth: 2 is channel, 3 an item or a channel field, 4 an item field, and deeper
 * elements only feed the custom node tree.
 */
package com.dormedor.aam.services.provider.xml;

import android.util.Xml;

import com.dormedor.aam.model.config.LIXMLNode;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The framework's RSS parser, shared by LIFeedLoader and LIFeedProvider:
 * <pre>
 * &lt;rss&gt;
 *   &lt;channel&gt;
 *     &lt;title/&gt; &lt;link/&gt; &lt;description/&gt;
 *     &lt;item&gt;
 *       &lt;title/&gt; &lt;link/&gt; &lt;description/&gt; &lt;pubDate/&gt; &lt;category/&gt; &lt;guid/&gt;
 *       &lt;image/&gt; &lt;thumbnail/&gt; &lt;video/&gt; &lt;audio/&gt;
 *       &lt;source/&gt; &lt;lead/&gt; &lt;subtitle/&gt; &lt;viewName/&gt;
 *       ...any other element
 *     &lt;/item&gt;
 *   &lt;/channel&gt;
 * &lt;/rss&gt;
 * </pre>
 * Element names are matched without their namespace prefix and text is trimmed. link fills the
 * item's linkURL, and pubDate both its raw pubDateString and, when it is an RFC-822 date, its
 * pubDate. image, thumbnail, video and audio without text take their url attribute. Every child
 * element of an item, known or not, is also kept (with its attributes and own children) under the
 * item's customItem node, named "item" and holding the item element's attributes.
 */
public class LIFeedParser {

	private static final String CLASSTAG = LIFeedParser.class.getSimpleName();

	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * The first pattern requires a weekday name and a comma before the day; the second accepts the
	 * same form without them. Both are tried with Locale.US so English month and day names parse
	 * on any device.
	 */
	private static final String[] DATE_PATTERNS = { "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z" };

	private LIFeedParser() {
	}

	/**
	 * The feed of a loaded source; a source that cannot be read or is not well-formed throws
	 * IllegalStateException, which the loaders report as an error.
	 */
	public static LIFeed read(InputSource input, Object source) {
		try {
			return parse(input);
		} catch (IOException e) {
			throw new IllegalStateException("The feed " + source + " could not be read", e);
		} catch (SAXException e) {
			throw new IllegalStateException("The feed " + source + " is not well-formed", e);
		}
	}

	/**
	 * Reads the input's character stream if it has one, otherwise its byte stream in the input's
	 * encoding (UTF-8 when it names none). A document that is not well-formed throws
	 * SAXException; a valid document that is not a feed, or a feed without items, gives a feed
	 * without items.
	 */
	public static LIFeed parse(InputSource input) throws IOException, SAXException {
		Reader reader = input != null ? input.getCharacterStream() : null;
		if (reader == null) {
			InputStream in = input != null ? input.getByteStream() : null;
			if (in == null) {
				throw new SAXException("No input specified.");
			}
			// A blank or unknown encoding falls back to UTF-8 in getCharset instead of failing.
			reader = new InputStreamReader(in, getCharset(input.getEncoding()));
		}
		FeedHandler handler = new FeedHandler();
		// Any leading U+FEFF is consumed, so the parser sees the document from its first real
		// character.
		Xml.parse(skipByteOrderMark(reader), handler);
		return handler.feed;
	}

	private static Charset getCharset(String encoding) {
		if (LIUtils.hasValue(encoding)) {
			try {
				return Charset.forName(encoding.trim());
			} catch (IllegalArgumentException e) {
				Log.e(CLASSTAG, "Unknown encoding " + encoding + ", reading " + DEFAULT_ENCODING, e);
			}
		}
		return Charset.forName(DEFAULT_ENCODING);
	}

	private static Reader skipByteOrderMark(Reader reader) throws IOException {
		// A one-character pushback buffer is enough: only the first character is inspected and,
		// unless it is U+FEFF, returned to the stream. An empty stream passes through unchanged.
		PushbackReader pushback = new PushbackReader(reader, 1);
		int first = pushback.read();
		if (first != -1 && first != '\uFEFF') {
			pushback.unread(first);
		}
		return pushback;
	}

	static Date parseDate(String value) {
		if (!LIUtils.hasValue(value)) {
			return null;
		}
		for (String pattern : DATE_PATTERNS) {
			try {
				// Each pattern gets a fresh formatter, and the first pattern that parses wins.
				// When both fail, the value is logged and null is returned.
				return new SimpleDateFormat(pattern, Locale.US).parse(value.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		Log.d(CLASSTAG, "Not an RFC-822 date: " + value);
		return null;
	}

	private static class FeedHandler extends DefaultHandler {

		/**
		 * The feed is returned even when no item was seen. path and texts hold one entry per open
		 * element.
		 */
		private final LIFeed feed = new LIFeed();
		/** Names of the open elements, the root first. */
		private final List<String> path = new ArrayList<String>();
		/** Text of the open elements. */
		private final List<StringBuilder> texts = new ArrayList<StringBuilder>();
		/** Nodes of the open elements inside the current item, the item's node first. */
		private final List<LIXMLNode> nodes = new ArrayList<LIXMLNode>();
		private LIFeedItem item;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			// The local name is used when the parser fills it, otherwise the qualified name.
			String name = getName(localName, qName);
			path.add(name);
			texts.add(new StringBuilder());
			int depth = path.size();
			// Only an item directly under rss/channel starts an item, and its node becomes both
			// the root of customItem and the bottom of nodes. An item anywhere else, such as
			// rss/item at depth 2, is ignored.
			if (depth == 3 && isInChannel() && "item".equals(name)) {
				item = new LIFeedItem();
				LIXMLNode node = newNode(name, attrs);
				item.setCustomItem(node);
				nodes.add(node);
			} else if (depth > 3 && item != null) {
				LIXMLNode node = newNode(name, attrs);
				nodes.get(nodes.size() - 1).addChild(node);
				nodes.add(node);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text before any element is dropped. Text split around child elements is
			// concatenated, so an element's value holds only its own direct text, while each
			// child's text goes to its own builder.
			if (!texts.isEmpty()) {
				texts.get(texts.size() - 1).append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			int depth = path.size();
			// depth is read before popping, so it is the closing element's own depth: 3 for an
			// item, 4 for the item's direct children.
			String name = path.remove(depth - 1);
			String value = texts.remove(depth - 1).toString().trim();
			// Inside an item every node gets its trimmed text, but only direct children of the
			// item (depth 4) set item fields. A title nested deeper therefore never overwrites the
			// item's title.
			if (item != null && depth > 3) {
				LIXMLNode node = nodes.remove(nodes.size() - 1);
				node.setValue(value);
				if (depth == 4) {
					setItemField(name, value, node);
				}
			} else if (item != null && depth == 3) {
				// Closing the item appends it and resets item. Channel-level title, link or
				// description placed after the items still reach the feed through the next branch.
				nodes.clear();
				feed.addFeedItem(item);
				item = null;
			} else if (depth == 3 && isInChannel()) {
				if ("title".equals(name)) {
					feed.setTitle(value);
				} else if ("link".equals(name)) {
					feed.setLink(value);
				} else if ("description".equals(name)) {
					feed.setDescription(value);
				}
			}
		}

		private boolean isInChannel() {
			// Requires a root named rss whose first-level element is channel. A document with any
			// other root yields a feed without items or channel fields.
			return path.size() >= 2 && "rss".equals(path.get(0)) && "channel".equals(path.get(1));
		}

		private void setItemField(String name, String value, LIXMLNode node) {
			if ("title".equals(name)) {
				item.setTitle(value);
			} else if ("link".equals(name)) {
				item.setLinkURL(value);
			} else if ("description".equals(name)) {
				item.setDescription(value);
			} else if ("pubDate".equals(name)) {
				// The raw string is kept even when parseDate gives null, so an unparseable date
				// can still be shown.
				item.setPubDateString(value);
				item.setPubDate(parseDate(value));
			} else if ("category".equals(name)) {
				item.setCategory(value);
			} else if ("guid".equals(name)) {
				item.setGuid(value);
			} else if ("image".equals(name)) {
				item.setImage(getMediaValue(value, node));
			} else if ("thumbnail".equals(name)) {
				item.setThumbnail(getMediaValue(value, node));
			} else if ("video".equals(name)) {
				item.setVideo(getMediaValue(value, node));
			} else if ("audio".equals(name)) {
				item.setAudio(getMediaValue(value, node));
			} else if ("source".equals(name)) {
				item.setSource(value);
			} else if ("lead".equals(name)) {
				item.setLead(value);
			} else if ("subtitle".equals(name)) {
				item.setSubtitle(value);
			} else if ("viewName".equals(name)) {
				item.setViewName(value);
			}
		}

		private static String getMediaValue(String value, LIXMLNode node) {
			// Text wins over the url attribute. For example, <thumbnail url="a.jpg"/> gives a.jpg,
			// while <thumbnail url="a.jpg">b.jpg</thumbnail> gives b.jpg.
			if (!LIUtils.hasValue(value) && LIUtils.hasValue(node.getAttributes().get("url"))) {
				return node.getAttributes().get("url");
			}
			return value;
		}

		private static LIXMLNode newNode(String name, Attributes attrs) {
			LIXMLNode node = new LIXMLNode(name);
			for (int i = 0; i < attrs.getLength(); i++) {
				// Attribute keys also use the local name when the parser provides one, so two
				// attributes with the same local name under different prefixes end up under one
				// key, the later value winning.
				node.getAttributes().put(getName(attrs.getLocalName(i), attrs.getQName(i)), attrs.getValue(i));
			}
			return node;
		}

		private static String getName(String localName, String qName) {
			return LIUtils.hasValue(localName) ? localName : qName;
		}
	}
}
