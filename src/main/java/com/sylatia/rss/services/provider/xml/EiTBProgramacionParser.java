/*
 * Parses a TV schedule delivered as an RSS-shaped document into an LIFeed. Listeners on
 * rss/channel set the feed's title, link and description. Each item element creates an
 * EiTBProgramacion, its child text elements fill that object, and the end of the item adds it to
 * the feed. The item being built lives in an instance field, so parse is synchronized on the
 * single instance from getInstance.
 */
package com.sylatia.rss.services.provider.xml;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.sylatia.rss.model.EiTBProgramacion;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.util.Log;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EiTBProgramacionParser {
	
	// VARS
	private static final String TAG = EiTBProgramacionParser.class.getSimpleName();
	
	private static EiTBProgramacionParser INSTANCE = null;
	
	/**
	 * The item being filled between the start and end of one item element.
	 */
	private EiTBProgramacion item;
	
	// CONSTRUCT
	private static synchronized EiTBProgramacionParser createInstance(){
		return new EiTBProgramacionParser();	}
	
	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public synchronized static EiTBProgramacionParser getInstance () {
		if (INSTANCE == null)
			INSTANCE = createInstance();
		return INSTANCE;
	}
	
	private EiTBProgramacionParser() {}
	
	////////////////////////// PARSE //////////////////////////
	
	public synchronized LIFeed parse (InputSource input){
		
		final LIFeed feed = new LIFeed();
		
		// ROOT
		final RootElement rootElement = new RootElement("rss");

        // CHANNEL
        Element channelElement = rootElement.getChild("channel");

        // TITLE
        channelElement.getChild("title").setEndTextElementListener(
        	    new EndTextElementListener(){
        	      public void end(String body) {
        	    	  feed.setTitle(body);
        	      }
        	});

        // LINK
        channelElement.getChild("link").setEndTextElementListener(
        	    new EndTextElementListener(){
        	      public void end(String body) {
        	    	  feed.setLink(body);
        	      }
        	});

        // DESCRIPTION
        channelElement.getChild("description").setEndTextElementListener(
        	    new EndTextElementListener(){
					public void end(String body) {
						feed.setDescription(body);
					}
        		});

        // ITEM
        Element itemElement = channelElement.getChild("item");

        itemElement.setElementListener(
        		new ElementListener() {
			    @Override
			    public void end() {
			    	// Added at the end of the item, after every child listener has written to it.
			    	feed.addFeedItem(item);
			    }
			    
			    @Override
			    public void start(Attributes attrs) {
			    	
			    	item = new EiTBProgramacion();
			    	
			    	if (attrs != null){
			    		// The item_id attribute becomes the guid.
			    		item.setGuid(attrs.getValue("item_id"));
			    	}
			    }
			});

        itemElement.getChild("hora").setEndTextElementListener(
        	    new EndTextElementListener(){
					public void end(String body) {
						// The hora text is kept as a string, not parsed into a date.
						item.setPubDateString(body);
					}
        		});
        
        itemElement.getChild("bloque").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				item.setCategory(body);
        			}
        		}
        	);
        
        itemElement.getChild("title_original").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				// title_original fills the main title; the Basque and Spanish titles go to
        				// their own fields.
        				item.setTitle(body);
        			}
        		}
        	);
        
        itemElement.getChild("title_eu").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				item.setTitleEU(body);
        			}
        		}
        	);
        
        itemElement.getChild("title_es").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				item.setTitleES(body);
        			}
        		}
        	);
        
        itemElement.getChild("title_cap_eu").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				// The Basque episode title goes into the subtitle field.
        				item.setSubtitle(body);
        			}
        		}
        	);
        
        itemElement.getChild("title_cap_es").setEndTextElementListener(
        		new EndTextElementListener(){
        			public void end(String body){
        				// The Spanish episode title is stored as the description.
        				item.setDescription(body);
        			}
        		}
        	);
        	
		// PARSE
		if (input != null) {
			try {
			    // Reads the byte stream as ISO-8859-1, so the InputSource must carry bytes, not
			    // only a character reader.
			    Xml.parse(input.getByteStream(), Xml.Encoding.ISO_8859_1,
			        rootElement.getContentHandler());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(),e);
			} catch (SAXException e) {
				Log.e(TAG, e.getMessage(),e);
			}
		}

		// With null input or a parse error, the feed comes back empty or partly filled.
		return feed;
	}
}
