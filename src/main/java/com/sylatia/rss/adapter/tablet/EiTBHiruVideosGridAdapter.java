/*
 * Video grid adapter with its own default cell layout and per-position background drawing turned
 * off, so each cell keeps the background its layout gives it.
 */
package com.sylatia.rss.adapter.tablet;

import android.view.View;

import com.sylatia.rss.R;

public class EiTBHiruVideosGridAdapter extends EiTBVideosGridAdapter {

	public EiTBHiruVideosGridAdapter(Object mapping) {
        super(mapping, R.layout.eitb_hiru_videos_grid_item);
    }

    public EiTBHiruVideosGridAdapter(Object mapping, int resource) {
        super(mapping, resource);
    }
	
	@Override
	protected void drawBackground(View convertView, int position) {
    	// Do nothing
	}
}
