/*
 * Tablet list fragment that reuses the TV sections fragment with its own layout and makes the
 * programme banner open another composed view.
 */
package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.tv.EiTBTVSectionsViewFragment;

public class EiTBAZListViewFragment extends EiTBTVSectionsViewFragment {
	
	@Override
	protected int getViewLayout() {	
		return R.layout.eitb_hiru3_sections_list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The cast assumes this layout has a RelativeLayout with this id; without it, setting the
		// listener throws a NullPointerException.
		RelativeLayout banner = (RelativeLayout) v.findViewById(R.id.prog_banner);
		banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openViewActivity("programacionComposedView");
			}
		});
		
		return v;
	}
	
}
