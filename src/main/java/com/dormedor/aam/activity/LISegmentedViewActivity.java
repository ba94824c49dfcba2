/*
 * Hosts a child view chosen from a row of segment buttons, plus an optional side-panel fragment.
 * loadContent builds one button per controller name, places the side target, then selects the
 * remembered or first segment. selectSegment swaps the child into the content container and marks
 * the matching button. The children go into the same fragment manager as this view, keyed by view
 * name, so onDestroyView removes them; search and menu calls are forwarded to the shown child and
 * the side panel.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormedor.aam.R;
import com.dormedor.aam.services.manager.LIViewManager;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A segmented control over one child view at a time. The segments are the "segmentedLabels"
 * and "viewControllers" attributes (pipe-separated, in the same order): a label (shown translated
 * when it names a string) shows the view of that name. The view named by "viewFragmentTarget", when there is one, shows beside them.
 */
public class LISegmentedViewActivity extends LIViewActivity {

	/**
	 * Kept across loadContent calls, so a reload shows the same segment while it is still among
	 * the controllers.
	 */
	protected String optionSelected;

	private List<String> viewControllers;
	/**
	 * A separate flag, so a list given to setViewControllers, even null, takes precedence over the
	 * attribute.
	 */
	private boolean viewControllersSet;
	private String attachedFragment;
	/**
	 * Generated ids replace the layout ids, so the fragment manager, which finds containers by id,
	 * targets this instance's containers rather than another's with the same layout id.
	 */
	private int contentId;
	/**
	 * Stays 0 when the layout has no side container, which turns the side panel off in
	 * loadContent.
	 */
	private int sideId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		contentId = View.generateViewId();
		view.findViewById(R.id.li_segment_content).setId(contentId);
		View side = view.findViewById(R.id.li_side_content);
		if (side != null) {
			sideId = View.generateViewId();
			side.setId(sideId);
		}
		return view;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.li_segmented_view;
	}

	public List<String> getSegmentedLabels() {
		return split(getAttribute("segmentedLabels"));
	}

	public List<String> getViewControllers() {
		return viewControllersSet ? viewControllers : split(getAttribute("viewControllers"));
	}

	public void setViewControllers(List<String> viewControllers) {
		this.viewControllers = viewControllers;
		this.viewControllersSet = true;
	}

	private static List<String> split(String value) {
		// A missing or empty attribute gives an empty, modifiable list; "a|b" gives [a, b].
		return LIUtils.hasValue(value) ? new ArrayList<String>(Arrays.asList(value.split("\\|"))) : new ArrayList<String>();
	}

	/**
	 * The position of the view among the controllers, or -1.
	 */
	public int getViewPosition(List<String> controllers, String viewName) {
		return controllers != null ? controllers.indexOf(viewName) : -1;
	}

	/**
	 * The tag of the child shown now.
	 */
	public String getAttachedFragment() {
		return attachedFragment;
	}

	@Override
	protected void loadContent() {
		final List<String> controllers = getViewControllers();
		List<String> labels = getSegmentedLabels();
		ViewGroup segments = getView() != null ? (ViewGroup) getView().findViewById(R.id.li_segments) : null;
		if (segments != null) {
			// Rebuilt on each load, so buttons never pile up across reloads.
			segments.removeAllViews();
			// A single segment needs no switch, so the row shows only for two or more.
			segments.setVisibility(controllers != null && controllers.size() > 1 ? View.VISIBLE : View.GONE);
			for (int i = 0; controllers != null && i < controllers.size(); i++) {
				TextView segment = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.li_tab, segments, false);
				// Falls back to the controller name when there are fewer labels than controllers;
				// for example, labels "One" with controllers "a|b" gives the second button its
				// text from "b".
				segment.setText(LIUtils.getI18NString(getActivity(), i < labels.size() ? labels.get(i) : controllers.get(i)));
				final String name = controllers.get(i);
				segment.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectSegment(name);
					}
				});
				segments.addView(segment);
			}
		}
		if (sideId != 0 && getViewFragmentTargetTag() != null) {
			LIFragment target = LIViewManager.getFragment(getActivity(), getViewFragmentTargetTag());
			if (target != null) {
				addViewDefinitionToBundle(target.getArguments(), getViewFragmentTargetTag());
				getView().findViewById(sideId).setVisibility(View.VISIBLE);
				// replace drops any earlier side fragment in that container.
				getFragmentManager().beginTransaction().replace(sideId, target, getViewFragmentTargetTag()).commitAllowingStateLoss();
			}
		}
		if (controllers != null && !controllers.isEmpty()) {
			// Falls back to the first controller when none was chosen yet or the remembered one is
			// gone.
			selectSegment(controllers.contains(optionSelected) ? optionSelected : controllers.get(0));
		}
	}

	/**
	 * Shows the view of that name as the child.
	 */
	protected void selectSegment(String viewName) {
		// Goes through getFragment so subclasses can supply their own child; a null child leaves
		// the current one in place.
		LIFragment child = getFragment(this, viewName);
		if (child == null) {
			return;
		}
		optionSelected = viewName;
		// Arguments are created when the child has none, so the view name, parent tag and tab
		// label always reach it.
		Bundle arguments = child.getArguments() != null ? child.getArguments() : new Bundle();
		addViewDefinitionToBundle(arguments, viewName);
		child.setArguments(arguments);
		getFragmentManager().beginTransaction().replace(contentId, child, viewName).commitAllowingStateLoss();
		attachedFragment = viewName;
		// The options menu is rebuilt because the search button depends on which child is shown.
		getActivity().supportInvalidateOptionsMenu();
		List<String> controllers = getViewControllers();
		ViewGroup segments = (ViewGroup) getView().findViewById(R.id.li_segments);
		for (int i = 0; segments != null && i < segments.getChildCount(); i++) {
			// Button i is marked when controller i equals the chosen name.
			segments.getChildAt(i).setSelected(controllers.get(i).equals(viewName));
		}
	}

	protected LIFragment getFragment(LIViewActivity activityContainer, String viewName) {
		return LIViewManager.getFragment(activityContainer, viewName);
	}

	@Override
	public void onDestroyView() {
		// Runs before super so the manager still holds the children: the content child by its
		// attached name and the side panel by the target tag.
		removeChildren(getFragmentManager(), attachedFragment, getViewFragmentTargetTag());
		attachedFragment = null;
		super.onDestroyView();
	}

	/**
	 * Children live in the activity's fragment manager (so they find their parent and target by
	 * tag); they go when the parent's view goes.
	 */
	static void removeChildren(FragmentManager manager, String... tags) {
		// A destroyed manager can no longer run transactions, so nothing is removed then.
		if (manager == null || manager.isDestroyed()) {
			return;
		}
		for (String tag : tags) {
			Fragment child = tag != null ? manager.findFragmentByTag(tag) : null;
			if (child != null) {
				manager.beginTransaction().remove(child).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * The search button shows when this view or the child shown now searches; search() goes to
	 * that child.
	 */
	@Override
	public boolean isSearchButtonEnabled() {
		LIFragment child = getAttachedChild();
		return super.isSearchButtonEnabled() || (child != null && child.isSearchButtonEnabled());
	}

	@Override
	public void search() {
		LIFragment child = getAttachedChild();
		if (child != null && child.isSearchButtonEnabled()) {
			child.search();
		}
	}

	private LIFragment getAttachedChild() {
		// Looks the child up by tag on each call rather than holding it, so a child the manager
		// recreated is still found.
		Fragment child = attachedFragment != null && getFragmentManager() != null ? getFragmentManager().findFragmentByTag(attachedFragment) : null;
		return child instanceof LIFragment ? (LIFragment) child : null;
	}

	/**
	 * The side panel adds its buttons to this view's menu (the refresh button stays this view's)
	 * and takes the items this view leaves.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		LIFragment target = getViewFragmentTarget();
		if (target != null) {
			target.onCreateOptionsMenu(menu, inflater);
			// The side panel may have added the refresh item; this view's own setting decides
			// whether it shows.
			if (!isRefreshButtonEnabled()) {
				hideMenuButton(menu, R.id.li_menu_refresh);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LIFragment target = getViewFragmentTarget();
		// This view handles the item first; only items it leaves reach the side panel.
		return super.onOptionsItemSelected(item) || (target != null && target.onOptionsItemSelected(item));
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}
}
