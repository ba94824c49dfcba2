/*
 * A feed view that hides its refresh button unless the "refreshButtonEnabled" attribute turns it
 * on.
 */
package com.dormedor.aam.activity;

/**
 * A table of rows that the screen builds itself (in loadContent) rather than loads.
 */
public class LIVerticalTableViewActivity extends LIFeedViewActivity {

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}
}
