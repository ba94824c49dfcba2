package com.sylatia.rss.adapter.tablet;

import com.sylatia.rss.R;

/**
 * Adapter class for videos grid
 */
public class EiTBVideosGridAdapter extends EiTBGridAdapter {

	/**
	 * Default constructor
	 * 
	 * @param pActivity
	 *            LIActivity to handle ui thread
	 */
	public EiTBVideosGridAdapter(Object pActivity) {
		// Uses the videos grid layout; the other constructor lets a caller pick the layout.
		super(pActivity, R.layout.eitb_videos_grid_item);
	}

    public EiTBVideosGridAdapter(Object pActivity, int pRsrcLayoutId) {
		super(pActivity, pRsrcLayoutId);
	}
}
