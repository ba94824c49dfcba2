/*
 * Wraps the host activity's action bar so fragments can change it without checking that it exists;
 * every setter does nothing when the activity has no action bar. The refresh flag is kept here and
 * read back by LIFragment.onCreateOptionsMenu when the menu is rebuilt.
 */
package com.dormedor.aam.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * The container activity's action bar, as fragments set it: the refresh state, the home icon,
 * the title and a custom view.
 */
public class LIActionBarHelper {

	private final Activity activity;
	private boolean refreshing;

	public LIActionBarHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * While refreshing, the refresh item shows as busy.
	 */
	public void setRefreshActionItemState(boolean refreshing) {
		// Only a real change invalidates the menu, so repeated calls with the same value do not
		// rebuild it; the rebuild is what swaps the refresh item's title to the loading text.
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;
			activity.invalidateOptionsMenu();
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayShowHomeEnabled(enabled);
		}
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayShowTitleEnabled(enabled);
		}
	}

	public void setCustomView(View view, ActionBar.LayoutParams params) {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setCustomView(view, params);
			// The custom view appears only once custom display is switched on, so both calls are
			// needed.
			activity.getActionBar().setDisplayShowCustomEnabled(true);
		}
	}
}
