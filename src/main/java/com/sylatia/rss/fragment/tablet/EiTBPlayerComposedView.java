package com.sylatia.rss.fragment.tablet;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIComposedViewActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LISegmentedViewActivity;

/**
 * Composed view that passes menu creation, the player button and search on to its attached
 * fragments.
 */
public class EiTBPlayerComposedView extends LIComposedViewActivity {
	
	/** Create options menu
	 * @see com.dormedor.aam.activity.LIViewActivity#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Attached fragments are found by tag. Tags with no live fragment are skipped.
		if (getAttachedFragments() != null && !getAttachedFragments().isEmpty()) {
			for (String tag : getAttachedFragments()) {
				LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(tag);
				// Only player side fragments add their own buttons. Others get no menu call from
				// here.
				if (f != null && f instanceof EiTBPlayerSideViewFragment) {
					f.onCreateOptionsMenu(menu,inflater);
				}
			}
		}
	}

	/** Action button click events
	 * @see com.dormedor.aam.activity.LIViewActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The player button is handled here and returns true without reaching super.
		boolean ret = true;
		
		if (item.getItemId() == R.id.menu_player) {
			// Audio is stopped in every attached player side fragment, not only the first one
			// found.
			if (getAttachedFragments() != null && !getAttachedFragments().isEmpty()) {
				for (String tag : getAttachedFragments()) {
					LIFragment f = (LIFragment) getFragmentManager().findFragmentByTag(tag);
					if (f != null && f instanceof EiTBPlayerSideViewFragment) {
						((EiTBPlayerSideViewFragment)f).stopAudio();
					}
				}
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/** Manage search button click
	 * @see com.dormedor.aam.activity.LIViewActivity#search()
	 */
	@Override
	public void search() {
		super.search();
		if (getAttachedFragments() != null && !getAttachedFragments().isEmpty()) {
			for (String tag : getAttachedFragments()) {
				LIFragment attachedFragment = (LIFragment) getFragmentManager().findFragmentByTag(tag);
				// A fragment searches only when its search button is enabled or shown as an
				// action.
				if (attachedFragment != null && (attachedFragment.isSearchButtonEnabled() || attachedFragment.isSearchButtonAsAction())) {
					attachedFragment.search();
				}
				
				// Make search of the child fragment if it is a LISegmentedFragment
				if (attachedFragment != null && attachedFragment instanceof LISegmentedViewActivity) {
					LISegmentedViewActivity segmentedFragment = (LISegmentedViewActivity)attachedFragment;
					
					LIFragment attachedChildFragment = (LIFragment) getFragmentManager().findFragmentByTag(segmentedFragment.getAttachedFragment());
					if (attachedChildFragment != null && (attachedChildFragment.isSearchButtonEnabled() || attachedChildFragment.isSearchButtonAsAction())) {
						attachedChildFragment.search();
					}
				}
			}
		}
	}

	/** Open the preferences screen when menu click
	 * @see com.dormedor.aam.activity.LIViewActivity#startPreferencesActivity(android.content.Intent)
	 */
	@Override
	protected void startPreferencesActivity(Intent intent) {
		// Request code 87 must match the check in onActivityResult.
		startActivityForResult(intent, EiTBApplication.LANGUAGE_PREFERENCES);
	}

	/** Finish the activity when the preferences screen returns OK
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Preferences modified, need to refresh Main Activity
		if (requestCode == EiTBApplication.LANGUAGE_PREFERENCES) { // Same value stated in startActivityForResult
			// Other request codes and results are ignored, and super is not called for them.
			if (resultCode == Activity.RESULT_OK) {
				// This finishes the host activity, not only this fragment.
				getActivity().finish();
			}
		}
	}

	/** Use the title as the segmented option
	 */
	public String getOptionSegmented() {
		return getTitle();
	}

}
