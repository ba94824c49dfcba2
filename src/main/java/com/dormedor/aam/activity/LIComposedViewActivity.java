/*
 * Builds a composed screen when its content loads. For each named child view it creates a pane
 * with a generated id, copies this view's hand-off into the child's cache key and puts the child
 * fragment into the pane. The tags of the children that were added are remembered, so
 * onDestroyView can remove them through LISegmentedViewActivity.removeChildren.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormedor.aam.R;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.services.manager.LIViewManager;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Several child views side by side: the views named in "viewControllers" (pipe-separated), with
 * the widths in "viewWeights" (pipe-separated, 1 each by default). The items and position
 * handed to this view (cache "view_" + its name) are handed on to each child.
 */
public class LIComposedViewActivity extends LIViewActivity {

	/**
	 * The tags follow the order the children were added, and the list is cleared and refilled on
	 * every load.
	 */
	private final List<String> attachedFragments = new ArrayList<String>();

	@Override
	protected int getViewLayout() {
		return R.layout.li_composed_view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		drawNavigationBar();
		return view;
	}

	/**
	 * Sets up the action bar for this screen.
	 */
	protected void drawNavigationBar() {
	}

	@Override
	protected void loadContent() {
		LinearLayout panes = (LinearLayout) getView().findViewById(R.id.li_panes);
		// Clearing the panes and the tags first keeps a second load from piling new panes onto the
		// old ones.
		panes.removeAllViews();
		attachedFragments.clear();
		List<String> names = split(getAttribute("viewControllers"));
		List<String> weights = split(getAttribute("viewWeights"));
		Object handOff = LIResourceManager.getCache("view_" + getViewDefinition().getName());
		for (int i = 0; i < names.size(); i++) {
			LIFragment child = LIViewManager.getFragment(getActivity(), names.get(i));
			if (child == null) {
				// An unknown view name is skipped without a pane, but i still advances, so the
				// weights stay paired with the names by index. For names "a|b|c" and weights "2|1"
				// with b unknown, a gets 2 and c gets 1 by default, because index 2 is past the
				// two weights.
				continue;
			}
			FrameLayout pane = new FrameLayout(getActivity());
			pane.setId(View.generateViewId());
			float weight = i < weights.size() ? Float.parseFloat(weights.get(i)) : 1f;
			// With a width of 0 and a weight, each pane's share comes from the weights alone:
			// weights "1|3" give the panes a quarter and three quarters.
			panes.addView(pane, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
			// With no hand-off, the child's old cache entry is removed so it does not show items
			// from an earlier opening.
			if (handOff != null) {
				LIResourceManager.putCache("view_" + names.get(i), handOff);
			} else {
				LIResourceManager.removeCache("view_" + names.get(i));
			}
			addViewDefinitionToBundle(child.getArguments(), names.get(i));
			// The transaction commits even after the activity's state has been saved, so no
			// exception is thrown then, but the change can be lost if that state is restored.
			getFragmentManager().beginTransaction().replace(pane.getId(), child, names.get(i)).commitAllowingStateLoss();
			attachedFragments.add(names.get(i));
		}
	}

	private static List<String> split(String value) {
		// The pattern escapes the pipe because split takes a regular expression. A null or empty
		// value gives an empty list, and the list from Arrays.asList cannot grow.
		return LIUtils.hasValue(value) ? Arrays.asList(value.split("\\|")) : new ArrayList<String>();
	}

	/**
	 * The tags of the child views.
	 */
	public List<String> getAttachedFragments() {
		// Returns the live list, not a copy.
		return attachedFragments;
	}

	@Override
	public void onDestroyView() {
		// The children are removed before the parent's view goes, so they do not outlive it in the
		// fragment manager.
		LISegmentedViewActivity.removeChildren(getFragmentManager(), attachedFragments.toArray(new String[attachedFragments.size()]));
		super.onDestroyView();
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}
}
