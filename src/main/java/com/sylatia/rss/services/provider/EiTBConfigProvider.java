/*
 * Loads the app configuration by passing the provider's URL to the shared config parser, then
 * hands the resulting EiTBConfig to the registered IEiTBConfigProvider. The provider is its own
 * data handler, so the dataReady and dataError callbacks from LIDataProvider arrive here and are
 * forwarded, with an error reported as a null config. Nothing is cached: getFromCache returns null
 * and storeOnCache keeps nothing.
 */
package com.sylatia.rss.services.provider;

import android.content.Context;

import com.sylatia.rss.model.config.EiTBConfig;
import com.sylatia.rss.services.provider.xml.EiTBConfigParser;
import com.dormedor.aam.services.provider.ILIDataProvider;
import com.dormedor.aam.services.provider.LIDataProvider;

import java.net.URL;

import org.xml.sax.InputSource;

public class EiTBConfigProvider extends LIDataProvider implements ILIDataProvider {
	
	// VARS
	private static final String TAG = EiTBConfigProvider.class.getSimpleName();
	
	private IEiTBConfigProvider sectionsHandler;

	// CONSTRUCT
	public EiTBConfigProvider(Context c){
		super(c);
		// Points the base provider's data handler at this object, so the callbacks below receive
		// the result.
		setDataHandler(this);
	}

    /////////////////////// LIDATAPROVIDER ///////////////////////
	
	@Override
	protected Object process(InputSource input) {
		// The InputSource is not read; the parser opens its own stream from getUrl().
		return EiTBConfigParser.getInstance().parse(getUrl());
	}



    @Override
	protected Object getFromCache() {
		return null;
	}

	@Override
	protected void storeOnCache(Object data) {}

    /////////////////////// ILIDATAPROVIDER ///////////////////////

	@Override
	public void onPreData() {}

	@Override
	public void dataReady(Object data, URL url) {
		
		if (sectionsHandler != null){
			// The cast expects the EiTBConfig that process returned.
			sectionsHandler.sectionsDataReady((EiTBConfig)data);
		}
	}

	@Override
	public void dataError(ErrorMessage errorMessage) {
		if (sectionsHandler != null){
			// A null config is how a failed load reaches the handler.
			sectionsHandler.sectionsDataReady(null);
		}
	}
	
	/////////////////////// GETTERS & SETTERS ///////////////////////

	public IEiTBConfigProvider getSectionsHandler() {
		return sectionsHandler;
	}

	public void setSectionsHandler(IEiTBConfigProvider sectionsProvider) {
		this.sectionsHandler = sectionsProvider;
	}
	
}
