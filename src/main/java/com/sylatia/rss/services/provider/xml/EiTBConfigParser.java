/*
 * Parses the app's XML configuration into an EiTBConfig using android.sax. parse opens the URL,
 * registers listeners on fixed element paths under the config root, and fills the config as each
 * matching element starts and ends. Sections with their subsections, radio stations, the TV
 * station, TV and radio categories, home literals, news entries and tablet side banners each go to
 * their own part of the config. Several listeners share state through instance fields such as the
 * open section and the current banner list, so the single instance from getInstance runs only one
 * parse at a time.
 */
package com.sylatia.rss.services.provider.xml;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.model.EiTBSection;
import com.sylatia.rss.model.config.EiTBConfig;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EiTBConfigParser {
	
	// VARS
	private static final String TAG = EiTBConfigParser.class.getSimpleName();
	
	private static EiTBConfigParser INSTANCE = null;
	
	/**
	 * Working state shared between the start and end listeners of one parse; each call overwrites
	 * it.
	 */
	private EiTBSection sectionItem;
	private EiTBEmisora station;
	private String sectionKey;
	/**
	 * Created anew for each banner sections block and filled by that block's elem children.
	 */
	private List<String> listBanners;
	
	// CONSTRUCT
	private static synchronized EiTBConfigParser createInstance(){
		return new EiTBConfigParser();	}
	
	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static EiTBConfigParser getInstance () {
		if (INSTANCE == null)
			INSTANCE = createInstance();
		return INSTANCE;
	}
	
	private EiTBConfigParser() {}
	
	////////////////////////// PARSE //////////////////////////
	
	public synchronized EiTBConfig parse (URL url){
		
		// A fresh config on each call, so separate parses never share their results.
		final EiTBConfig eitbConfig = new EiTBConfig();
		
		// INPUT STREAM
		InputStream ins = null;
		try {
			// If opening fails, the exception is only printed and ins stays null.
			ins = url.openStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// ROOT
		final RootElement rootElement = new RootElement("config");

        // SECTIONS
        Element sectionsElement = rootElement.getChild("sections");

        // Section
        Element sectionElement = sectionsElement.getChild("section");

        // Matches only config/sections/section, because android.sax fires a listener only for the
        // exact path it was registered on.
        sectionElement.setElementListener(
        	new ElementListener() {
				@Override
				public void start(Attributes attrs) {
					
					if (attrs != null){
						// A missing or empty clasif falls back to the key "photos", so two such
						// sections replace each other in the map.
						sectionKey = attrs.getValue("clasif");
						if (!LIUtils.hasValue(sectionKey))
							sectionKey = "photos";
						
						String sectionName = attrs.getValue("value");
						String sectionType = attrs.getValue("type");
						
						sectionItem = new EiTBSection(sectionKey, sectionName, sectionType);
					}
				}

				@Override
				public void end() {
					
					// Stored at the end, so the subsections parsed between start and end are
					// already inside; a repeated key overwrites the earlier section.
					eitbConfig.getSections().put(sectionKey, sectionItem);
				}
        	});

        // SubSection
        Element subsectionElement = sectionElement.getChild("subsection");

        subsectionElement.setElementListener(
        	new ElementListener() {
        		String key, value;
			    @Override
			    public void end() {
			    	// Subsections attach to the enclosing section through the shared sectionItem.
			    	if (sectionItem != null)
			    		sectionItem.getSubsections().put(key, value);
			    }

				@Override
				public void start(Attributes attrs) {
					if (attrs != null){
						key = attrs.getValue("clasif");
						value = attrs.getValue("value");
					}
				}
			});

        // EMISORAS RADIO
        Element stationsElement = rootElement.getChild("emisoras");

        Element stationElement = stationsElement.getChild("emisora");
        // Radio stations are appended in document order. The same name under emisorasTV is a
        // separate path and is handled below.
        stationElement.setElementListener(
        	new ElementListener() {
			    @Override
			    public void start(Attributes attrs) {
			    	
			    	String id = attrs.getValue("id");
			    	String nombre = attrs.getValue("nombre");
			    	String streaming = attrs.getValue("streaming_android");
			    	String url_ga = attrs.getValue("url_ga");
			    
			    	station = new EiTBEmisora(id, nombre, streaming, url_ga);
			    }

			    @Override
			    public void end() {
			    	eitbConfig.getStations().add(station);
			    }
			});
        
        // EMISORA TV
        Element TVstationsElement = rootElement.getChild("emisorasTV");

        Element TVstationElement = TVstationsElement.getChild("emisora");
        TVstationElement.setElementListener(
        	new ElementListener() {
        		EiTBEmisora tvStation;
			    @Override
			    public void start(Attributes attrs) {
			    	
			    	String id = attrs.getValue("id");
			    	String nombre = attrs.getValue("nombre");
			    	String streaming = attrs.getValue("streaming_android");
			    	String url_ga = attrs.getValue("url_ga");
			    
			    	tvStation = new EiTBEmisora(id, nombre, streaming, url_ga);
			    }

			    @Override
			    public void end() {
			    	// Each TV emisora replaces the previous one, so only the last one stays in the
			    	// config.
			    	eitbConfig.setTVstation(tvStation);
			    }
			});
        
        // CATEGORIAS TV
        Element categoriesTVElement = rootElement.getChild("categoriasTV");

        Element categoryTVElement = categoriesTVElement.getChild("cat");
        categoryTVElement.setElementListener(
        	new ElementListener() {
        		String key, value;
			    @Override
			    public void end() {
			    	eitbConfig.getCategoriesTV().put(key, value);
			    }

				@Override
				public void start(Attributes attrs) {
					if (attrs != null){
						// This map is keyed by the value attribute and holds the id, the reverse
						// of the literals below.
						key = attrs.getValue("value");
						value = attrs.getValue("id");
					}
				}
			});
        
        // CATEGORIAS RADIO
        Element categoriesRadioElement = rootElement.getChild("categoriasRadio");

        Element categoryRadioElement = categoriesRadioElement.getChild("cat");
        categoryRadioElement.setElementListener(
        	new ElementListener() {
        		String key, value;
			    @Override
			    public void end() {
			    	eitbConfig.getCategoriesRadio().put(key, value);
			    }

				@Override
				public void start(Attributes attrs) {
					if (attrs != null){
						key = attrs.getValue("value");
						value = attrs.getValue("id");
					}
				}
			});
        
        // LITERALES HOME
        Element categoriesHomeElement = rootElement.getChild("literales");

        Element categoryHomeElement = categoriesHomeElement.getChild("lit");
        categoryHomeElement.setElementListener(
        	new ElementListener() {
        		String key, value;
			    @Override
			    public void end() {
			    	eitbConfig.getCategoriesHome().put(key, value);
			    }

				@Override
				public void start(Attributes attrs) {
					if (attrs != null){
						// Literals are keyed by id and hold the displayed value.
						key = attrs.getValue("id");
						value = attrs.getValue("value");
					}
				}
			});
        
        // LITERALES INFORMATIVOS
        Element informativosElement = rootElement.getChild("informativos");

        Element infoElement = informativosElement.getChild("cat");
        infoElement.setElementListener(
        	new ElementListener() {
        		String key, value, gaUrl;
			    @Override
			    public void end() {
			    	// Both maps use the same id key, so an entry's value and its url_ga are looked
			    	// up the same way.
			    	eitbConfig.getIdInformativos().put(key, value);
			    	eitbConfig.getGaInformativos().put(key, gaUrl);
			    }

				@Override
				public void start(Attributes attrs) {
					if (attrs != null){
						key = attrs.getValue("id");
						value = attrs.getValue("value");
						gaUrl = attrs.getValue("url_ga");
					}
				}
			});
        
        // TABLET BANNERS
        Element bannersLaterales = rootElement.getChild("tablets_banners_laterales");
        
        // SECTIONS BANNER
        Element sectionsBanners = bannersLaterales.getChild("sections");
        sectionsBanners.setElementListener(
		        	new ElementListener() {
		        		String key;
					    @Override
					    public void end() {
					    	// The key "home" fills the home banners; any other key fills the sport
					    	// banners.
					    	if (key.equals("home"))
					    		eitbConfig.setHomeBanners(listBanners);
					    	else // deportes
					    		eitbConfig.setSportBanners(listBanners);
					    }

						@Override
						public void start(Attributes attrs) {
							if (attrs != null) {
								key = attrs.getValue("key");
								// A new list for each block keeps the home and sport banner lists
								// separate.
								listBanners = new ArrayList<String>();
							}
						}
					});
        
        Element sectionBanner = sectionsBanners.getChild("elem");
        // Only the start matters here: each elem adds its url attribute to the list of the
        // enclosing sections block.
        sectionBanner.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				if (attrs != null)
					listBanners.add(attrs.getValue("url"));
			}
		});
        	
		// PARSE
		try {
		    // The stream is read as UTF-8.
		    Xml.parse(ins, Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(),e);
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage(),e);
		} finally {
			if (ins != null) {
				try {
					// Close failures are ignored; parse errors above are only logged.
					ins.close();
				} catch (IOException e) { }
			}
		}

		// Returned even when parsing stopped early, holding whatever had been filled in by then.
		return eitbConfig;
	}
}
