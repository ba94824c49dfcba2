/*
 * Player composed view that forwards options menu creation and the share action to each attached
 * detail feed item fragment, found by tag in the fragment manager. Other menu items go to the
 * parent.
 */
package com.sylatia.rss.fragment.tablet;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBDetailFeedItemFragment;
import com.dormedor.aam.activity.LIFragment;

public class EiTBDetailPlayerComposedView extends EiTBPlayerComposedView {
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		if(getAttachedFragments() != null && !getAttachedFragments().isEmpty()) {
			for (String tag : getAttachedFragments()) {
				LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(tag);
				
				// Tags whose fragment is gone or of another type are skipped.
				if(f != null && f instanceof EiTBDetailFeedItemFragment) {
					f.onCreateOptionsMenu(menu, inflater);
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = false;
		
		if(item.getItemId() == R.id.menu_share) {
			if(getAttachedFragments() != null && !getAttachedFragments().isEmpty()) {
				for (String tag : getAttachedFragments()) {
					LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(tag);
					
					if(f != null && f instanceof EiTBDetailFeedItemFragment) {
						((EiTBDetailFeedItemFragment) f).share();
					}
				}
			}
			
			// Share is reported as handled even when no detail fragment was found.
			value = true;
		} else {
			value = super.onOptionsItemSelected(item);
		}
		
		return value;
	}
}
