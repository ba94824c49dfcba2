/*
 * Sectioned list adapter whose headers show a display name instead of the raw caption. Each
 * caption is used as a key into the categories map from the application's config, and the
 * looked-up value is handed to the base header builder.
 */
package com.sylatia.rss.adapter;

import android.view.View;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.adapter.LISectionedAdapter;

public class EiTBSectionedAdapter extends LISectionedAdapter {
	
	 public EiTBSectionedAdapter(Object mapping) {
	        super(mapping);
	    }

    public EiTBSectionedAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }
    
    /**
     * Obtain the header with a different name to that of the categories
     */
    @Override
    protected View getHeaderListView(int position, String caption) {
    	// Needs the fragment attached to an activity whose Application is an EiTBApplication;
    	// otherwise the cast or the getActivity() call fails.
    	caption = ((EiTBApplication)fragment.getActivity().getApplication()).getEitbConfig().getCategoriesHome().get(caption);
		return super.getHeaderListView(position, caption);
	}
}
