/*
 * Turns a programme-list XML stream into an LIFeed using android.sax. parse builds a fresh element
 * tree on every call. The start listener of each programa creates a new item in the shared field
 * item and fills it from the attributes. The nombre, imagen and miniatura text listeners then set
 * fields on that same item. The end listener appends it to the feed. The single instance and its
 * item field are shared, which is why parse is synchronized. Parse errors are only logged, so the
 * caller always gets a feed: empty for null input, and with the programmes completed so far when
 * the parse fails.
 */
package com.sylatia.rss.services.provider.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.Log;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SAX parser of a channel's programme list:
 * programas/programa[@id, @temporadas, @playlists]/{nombre, imagen, miniatura}. Each programme
 * becomes an item: title = nombre, lead = the programme id, subtitle = "1" when it has seasons,
 * source = its playlist ids, image and thumbnail.
 */
public class EiTBProgramsTvParser {

	private static final String TAG = EiTBProgramsTvParser.class.getSimpleName();

	private static EiTBProgramsTvParser INSTANCE = null;

	/**
	 * The programme being built. It is valid only between a programa's start and end events and is
	 * shared by every listener in parse.
	 */
	private LIFeedItem item;

	/**
	 * Lazily created singleton. The method is synchronized so that two threads can never build two
	 * instances.
	 */
	public synchronized static EiTBProgramsTvParser getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EiTBProgramsTvParser();
		return INSTANCE;
	}

	private EiTBProgramsTvParser() {}

	public synchronized LIFeed parse(InputSource input) {

		final LIFeed feed = new LIFeed();

		RootElement rootElement = new RootElement("programas");
		Element programElement = rootElement.getChild("programa");
		programElement.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				item = new LIFeedItem();
				item.setLead(attrs.getValue("id"));
				// Only the exact value "1" counts as having seasons. A missing attribute, "0", "2"
				// or "true" all give "0".
				item.setSubtitle("1".equals(attrs.getValue("temporadas")) ? "1" : "0");
				item.setSource(attrs.getValue("playlists"));
			}
		});
		programElement.setEndElementListener(new EndElementListener() {
			public void end() {
				// The item is added at the end tag, after its child elements have set title and
				// images; a programme cut off before its end tag is never added.
				feed.addFeedItem(item);
			}
		});
		programElement.getChild("nombre").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.setTitle(body);
			}
		});
		programElement.getChild("imagen").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.setImage(body);
			}
		});
		programElement.getChild("miniatura").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.setThumbnail(body);
			}
		});

		// With null input the feed is returned with no items, never null.
		if (input != null) {
			try {
				// The InputSource's byte stream is decoded as UTF-8 whatever encoding the source
				// declares.
				Xml.parse(input.getByteStream(), Xml.Encoding.UTF_8, rootElement.getContentHandler());
			} catch (IOException e) {
				// After an IO or SAX error, the programmes already finished stay in the returned
				// feed.
				Log.e(TAG, e.getMessage(), e);
			} catch (SAXException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return feed;
	}
}
