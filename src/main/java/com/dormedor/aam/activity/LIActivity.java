/*
 * Hosts one framework fragment per activity. onCreate looks the fragment up by the view name in
 * the launching Intent, merges the Intent's extras into its arguments and adds it to li_content
 * under the view name as its tag. getIntent builds the Intent that opens another view. The items
 * and the position do not travel in the Intent; they go through LIResourceManager's cache, and the
 * opened view reads them back from there.
 */
package com.dormedor.aam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.manager.LIViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The container activity: shows the fragment of the view named in its Intent, with the Intent's
 * extras as the fragment's arguments.
 */
public class LIActivity extends FragmentActivity {

	private LIActionBarHelper actionBarHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayout());
		actionBarHelper = new LIActionBarHelper(this);
		String viewName = getIntent().getStringExtra(LIFragment.ARG_VIEW_NAME);
		// A non-null savedInstanceState means the fragment manager restores the fragment itself,
		// so adding it again would stack a duplicate.
		if (savedInstanceState == null && viewName != null) {
			LIFragment fragment = LIViewManager.getFragment(this, viewName);
			if (fragment != null) {
				if (getIntent().getExtras() != null) {
					// The fragment's arguments Bundle must already exist, because the extras are
					// merged into it directly; the extras include ARG_VIEW_NAME, ARG_SOURCE and
					// the other keys set by getIntent.
					fragment.getArguments().putAll(getIntent().getExtras());
				}
				getSupportFragmentManager().beginTransaction().add(R.id.li_content, fragment, viewName).commit();
			}
		}
	}

	/**
	 * Subclasses can return another layout, which must still contain R.id.li_content.
	 */
	protected int getContentLayout() {
		return R.layout.li_activity;
	}

	public LIActionBarHelper getActionBarHelper() {
		return actionBarHelper;
	}

	/**
	 * The Intent that opens a view with its source, title and extra attributes. The items and the
	 * position go to the view through LIResourceManager's cache, under "view_" + the view's name;
	 * without items nothing is selected, and an earlier hand-off to that view is cleared.
	 * Null when the view is unknown.
	 */
	public Intent getIntent(String viewName, String source, String title, LIListItem[] items, int position, Map<String, String> attributes) {
		Intent intent = LIViewManager.getView(this, viewName);
		if (intent == null) {
			return null;
		}
		if (items != null) {
			HashMap<String, Object> handOff = new HashMap<String, Object>();
			handOff.put("position", position);
			handOff.put("items", items);
			// The cache entry is keyed by the target view's name, so a later opening of the same
			// view replaces it.
			LIResourceManager.putCache("view_" + viewName, handOff);
		} else {
			LIResourceManager.removeCache("view_" + viewName);
		}
		if (source != null) {
			intent.putExtra(LIFragment.ARG_SOURCE, source);
		}
		if (title != null) {
			intent.putExtra(LIFragment.ARG_TITLE, title);
		}
		if (attributes != null) {
			// The map is copied into a HashMap because putExtra needs a Serializable and the
			// caller's Map need not be one.
			intent.putExtra(LIFragment.ARG_ATTRIBUTES, new HashMap<String, String>(attributes));
		}
		return intent;
	}
}
