/*
 * List adapter whose only change is its default row layout, eitb_detail_list_item; the
 * two-argument constructor lets subclasses pass another layout.
 */
package com.sylatia.rss.adapter.tablet;

import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBListAdapter;

public class EiTBListItemsAdapter extends EiTBListAdapter {

	public EiTBListItemsAdapter(Object mapping) {
		this(mapping, R.layout.eitb_detail_list_item);
	}
	
	public EiTBListItemsAdapter(Object mapping, int resource) {
		super(mapping, resource);
	}
}
