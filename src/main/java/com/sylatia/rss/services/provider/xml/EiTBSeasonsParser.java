/*
 * Parses a seasons XML stream into an LIFeed with android.sax, one item per temporada. The start
 * listener creates the item in the shared item field from the id and playlists attributes. The
 * nombre and imagen text listeners fill that item, and the end listener appends it. The singleton
 * shares item across calls, so parse is synchronized. Null input or a parse error, which is only
 * logged, still returns a feed holding whatever seasons were finished.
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
 * SAX parser of a programme's seasons (TV or radio):
 * temporadas/temporada[@id, @playlists]/{nombre, imagen}. Each season becomes an item: title =
 * nombre, lead = the season id, source = its playlist ids (TV), image and thumbnail = imagen.
 */
public class EiTBSeasonsParser {

	private static final String TAG = EiTBSeasonsParser.class.getSimpleName();

	private static EiTBSeasonsParser INSTANCE = null;

	/**
	 * The season being built. Every listener in parse writes to it, between a temporada's start
	 * and end.
	 */
	private LIFeedItem item;

	/**
	 * Lazily created and synchronized, so only one instance ever exists.
	 */
	public synchronized static EiTBSeasonsParser getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EiTBSeasonsParser();
		return INSTANCE;
	}

	private EiTBSeasonsParser() {}

	public synchronized LIFeed parse(InputSource input) {

		final LIFeed feed = new LIFeed();

		RootElement rootElement = new RootElement("temporadas");
		Element seasonElement = rootElement.getChild("temporada");
		seasonElement.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				item = new LIFeedItem();
				item.setLead(attrs.getValue("id"));
				// With no playlists attribute, getValue gives null and the source stays null.
				item.setSource(attrs.getValue("playlists"));
			}
		});
		seasonElement.setEndElementListener(new EndElementListener() {
			public void end() {
				feed.addFeedItem(item);
			}
		});
		seasonElement.getChild("nombre").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.setTitle(body);
			}
		});
		seasonElement.getChild("imagen").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				item.setImage(body);
				// A season has a single image, used both as the full image and as the thumbnail.
				item.setThumbnail(body);
			}
		});

		// With null input the parse is skipped and an empty feed is returned.
		if (input != null) {
			try {
				Xml.parse(input.getByteStream(), Xml.Encoding.UTF_8, rootElement.getContentHandler());
			} catch (IOException e) {
				// On an error the seasons completed before it are still returned.
				Log.e(TAG, e.getMessage(), e);
			} catch (SAXException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return feed;
	}
}
