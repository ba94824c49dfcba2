/*
 * Grid adapter for photo cells: it keeps EiTBGridAdapter's play-overlay logic, with
 * eitb_photo_grid_item as the default layout.
 */
package com.sylatia.rss.adapter.tablet;

import com.sylatia.rss.R;

public class EiTBPhotoGridAdapter extends EiTBGridAdapter {

	public EiTBPhotoGridAdapter(Object mapping) {
		super(mapping, R.layout.eitb_photo_grid_item);
	}
	
	public EiTBPhotoGridAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }
}
