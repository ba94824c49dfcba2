/*
 * Forwards the base provider's lifecycle callbacks to a registered IEiTBProgramsTvProvider.
 * onPreData becomes onPreFeedData, dataReady delivers the data as a list of feed items, and
 * dataError delivers null. The constructor makes this object its own data handler. Caching is off,
 * because getFromCache returns null and storeOnCache stores nothing.
 */
package com.sylatia.rss.services.provider;

import android.content.Context;

import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.provider.ILIDataProvider;
import com.dormedor.aam.services.provider.LIDataProvider;

import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

public class EiTBProgramsTvProvider extends LIDataProvider implements ILIDataProvider {
	
	// VARS
	private static final String TAG = EiTBProgramsTvProvider.class.getSimpleName();
	
	private IEiTBProgramsTvProvider programHandler;

	// CONSTRUCT
	public EiTBProgramsTvProvider(Context c){
		super(c);
		// Registers this object as the receiver of the base provider's callbacks below.
		setDataHandler(this);
	}

    /////////////////////// LIDATAPROVIDER ///////////////////////
	
	@Override
	protected Object process(InputSource input) {
		return null;
	}



    @Override
	protected Object getFromCache() {
		return null;
	}

	@Override
	protected void storeOnCache(Object data) {}

    /////////////////////// ILIDATAPROVIDER ///////////////////////

	@Override
	public void onPreData() {
		
		if (programHandler != null){
			programHandler.onPreFeedData();
		}
	}

	@Override
	public void dataReady(Object data, URL url) {
		
		if (programHandler != null){
			// The cast is unchecked, so the list's elements must be LIFeedItem for the handler to
			// use them.
			programHandler.programsDataReady((List<LIFeedItem>)data);
		}
	}

	@Override
	public void dataError(ErrorMessage errorMessage) {
		if (programHandler != null){
			// Null tells the handler the load failed.
			programHandler.programsDataReady(null);
		}
	}
	
	/////////////////////// GETTERS & SETTERS ///////////////////////

	public IEiTBProgramsTvProvider getProgramHandler() {
		return programHandler;
	}

	public void setProgramHandler(IEiTBProgramsTvProvider scheduleProvider) {
		this.programHandler = scheduleProvider;
	}
}
