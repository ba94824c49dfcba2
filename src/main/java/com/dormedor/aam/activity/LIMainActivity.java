/*
 * Builds a tab strip from the main view's definition and swaps each tab's root fragment in and out
 * of the content area. onCreate reads the tab names and labels, inflates one clickable label per
 * tab, then selects the saved or first tab. selectTab detaches the shown fragment and attaches or
 * creates the chosen one, using the view name as the fragment tag. A static weak reference to the
 * live instance lets setCurrentTab switch tabs without keeping the activity alive.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormedor.aam.LIApplication;
import com.dormedor.aam.R;
import com.dormedor.aam.model.config.LIViewDefinition;
import com.dormedor.aam.services.manager.LIViewManager;
import com.dormedor.aam.util.LIUtils;

import java.lang.ref.WeakReference;

/**
 * The main screen: a row of tabs, each showing its root view. The tabs come from the main view's
 * definition: "tabViews" and "tabLabels" (pipe-separated, in the same order; labels are string
 * names) on a phone, "tabletTabViews" and "tabletTabLabels" on a tablet.
 */
public class LIMainActivity extends LIActivity {

	private static final String STATE_TAB = "li_current_tab";
	/**
	 * Weakly held so a finished screen can be collected. onCreate replaces it, and onDestroy
	 * clears it only while it still points at this instance, so a newer instance created before
	 * the old one is destroyed stays reachable.
	 */
	private static WeakReference<LIMainActivity> running = new WeakReference<LIMainActivity>(null);

	private String[] tabViews = new String[0];
	private String[] tabLabels = new String[0];
	/**
	 * -1 means no tab is shown yet, so the first selectTab call never matches it and always goes
	 * ahead.
	 */
	private int currentTab = -1;

	/**
	 * Selects a tab of the running main screen; nothing happens when there is none.
	 */
	public static void setCurrentTab(int index) {
		LIMainActivity main = running.get();
		if (main != null) {
			main.selectTab(index);
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.li_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = new WeakReference<LIMainActivity>(this);
		LIViewDefinition main = ((LIApplication) getApplication()).getConfig().getViewDefinition(getIntent().getStringExtra(LIFragment.ARG_VIEW_NAME));
		// Without a definition both arrays stay empty, so no tabs are built and selectTab rejects
		// every index.
		if (main != null) {
			String prefix = LIUtils.isHoneycombTablet(this) ? "tabletTab" : "tab";
			// For example "news|map" with labels "l_news|l_map" gives two tabs; labels are read by
			// position, so each view needs a label at the same index.
			tabViews = main.getAttribute(prefix + "Views").split("\\|");
			tabLabels = main.getAttribute(prefix + "Labels").split("\\|");
		}
		ViewGroup tabs = (ViewGroup) findViewById(R.id.li_tabs);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < tabViews.length; i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.li_tab, tabs, false);
			tab.setText(LIUtils.getI18NString(this, tabLabels[i]));
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabs.addView(tab);
		}
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}
		// Restores the tab stored by onSaveInstanceState; a stored -1 (no tab shown) fails
		// selectTab's range check and leaves no tab selected.
		selectTab(savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, 0) : 0);
	}

	@Override
	protected void onDestroy() {
		if (running.get() == this) {
			running.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_TAB, currentTab);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Shows the tab's root view; a tab keeps its fragment while another is shown.
	 */
	public void selectTab(int index) {
		// Out-of-range indices and reselecting the shown tab do nothing, so repeated clicks never
		// rebuild the fragment.
		if (index < 0 || index >= tabViews.length || index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment current = currentTab >= 0 ? getSupportFragmentManager().findFragmentByTag(tabViews[currentTab]) : null;
		if (current != null) {
			// Detaching rather than removing keeps the fragment and its state in the manager,
			// which is how a later selection finds it again by tag.
			transaction.detach(current);
		}
		Fragment next = getSupportFragmentManager().findFragmentByTag(tabViews[index]);
		if (next != null) {
			transaction.attach(next);
		} else {
			LIFragment fragment = LIViewManager.getFragment(this, tabViews[index]);
			if (fragment != null) {
				// Passes the tab's label to its root view through the arguments.
				fragment.getArguments().putString(LIFragment.ARG_TAB_LABEL, tabLabels[index]);
				transaction.add(R.id.li_content, fragment, tabViews[index]);
			}
		}
		// Allowing state loss lets a tab be selected even after state was saved; executing at once
		// puts the fragments in place before the strip is updated.
		transaction.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		ViewGroup tabs = (ViewGroup) findViewById(R.id.li_tabs);
		// Tab labels were added in the order of tabViews, so child i is tab i.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == index);
		}
		currentTab = index;
	}
}
