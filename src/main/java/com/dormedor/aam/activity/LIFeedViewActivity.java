/*
 * Shows a source's items in a ListView. bindListView creates the adapter once by reflection;
 * onActivityCreated attaches it along with header rows and tap handling; fillAdapter fills it when
 * loaded items arrive. A tap either opens another view with the whole item array, using
 * LIActivity's cache hand-off, or shows the item in the configured target fragment. Subclasses
 * hook in through customizeView, customizeListView and addHeaderListView, called in that order.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormedor.aam.R;
import com.dormedor.aam.adapter.LIListAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of the source's items. The rows come from the adapter named by the "adapter" attribute
 * (a class with an (Object owner) constructor; LIListAdapter by default). A tapped item opens the
 * view named by "viewName" (or the item's own), with its source, title and the list's items, or
 * shows in the target fragment when there is one (a detail target is then given the list's items).
 */
public class LIFeedViewActivity extends LIViewActivity {

	private ListView listView;
	private View listContainer;
	/**
	 * Created only when null, so it keeps its items across view recreation.
	 */
	private LIListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		customizeView(view);
		bindListView(view);
		return view;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.li_feed_view;
	}

	private void bindListView(View root) {
		listView = (ListView) root.findViewById(R.id.li_list);
		listContainer = root.findViewById(R.id.li_list_container_view);
		if (adapter == null) {
			adapter = (LIListAdapter) createAdapter(this, getAttribute("adapter"), LIListAdapter.class);
		}
	}

	/**
	 * A new adapter of the named class (or the default one) for the owner, with the owner's
	 * attributes applied.
	 */
	static Object createAdapter(LIFragment owner, String className, Class<?> defaultClass) {
		Object adapter;
		try {
			// getConstructor(Object.class) matches only a public constructor declared with exactly
			// an Object parameter. Any reflection failure becomes an IllegalStateException, so a
			// wrong class name stops the screen instead of falling back to the default.
			adapter = Class.forName(LIUtils.hasValue(className) ? className : defaultClass.getName()).getConstructor(Object.class).newInstance(owner);
		} catch (Exception e) {
			throw new IllegalStateException("No adapter " + className + " for " + owner.getViewDefinition().getName(), e);
		}
		// The view's attributes are also pushed into the adapter's setters, so attribute "x"
		// reaches adapter.setX.
		applyAttributes(adapter, owner.getViewDefinition().getAttributes());
		return adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (listView == null && getView() != null) {
			bindListView(getView());
		}
		customizeListView(listView);
		// Header rows are added before setAdapter, because older platform versions reject header
		// rows added afterwards.
		addHeaderListView(listView);
		listView.setAdapter(adapter);
		// The adapter must be set to report pages back to this fragment; LIFeedGalleryViewActivity
		// does the same.
		if (getPager().isPagingEnabled()) {
			adapter.setPagerHandler(this);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(listView, view, position, id);
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called with the inflated view, before the list is bound.
	 */
	protected void customizeView(View root) {
	}

	protected void customizeListView(ListView listView) {
	}

	/**
	 * Adds header rows; called before the adapter is set.
	 */
	protected void addHeaderListView(ListView listView) {
	}

	public ListView getListView() {
		return listView;
	}

	public View getListContainer() {
		return listContainer;
	}

	public LIListAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void fillAdapter(List<LIListItem> items) {
		showItems(adapter, items);
		initCurrentIndex();
	}

	/**
	 * Scrolls to the current item.
	 */
	public void initCurrentIndex() {
		// A stale index past the end, for example after a reload with fewer items, leaves the
		// scroll position unchanged.
		if (listView != null && getCurrentIndex() < adapter.getCount()) {
			listView.setSelection(getCurrentIndex());
		}
	}

	/**
	 * A row was tapped (position counts header rows).
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Header rows shift positions: with one header, a tap at position 3 is item 2, and a tap
		// on the header itself (index -1) is ignored.
		int index = position - l.getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		setCurrentIndex(index);
		if (getViewFragmentTarget() != null) {
			loadDetail();
		} else {
			openViewActivity(getViewName(), index);
		}
	}

	/**
	 * Shows the current item in the target fragment; a detail target is given this list's items.
	 */
	@Override
	protected void loadDetail() {
		LIFragment target = getViewFragmentTarget();
		// An index past the end gives no item, and the base loadDetail is used instead.
		LIListItem item = getCurrentIndex() < adapter.getCount() ? adapter.getItem(getCurrentIndex()) : null;
		if (target instanceof LIFeedItemViewActivity && item != null) {
			LIFeedItemViewActivity detail = (LIFeedItemViewActivity) target;
			// The detail gets its own copy of the list, so later changes to the adapter do not
			// change its pages.
			detail.setItemList(new ArrayList<LIListItem>(Arrays.asList(adapter.getListItemArray())));
			// The index goes through getFixPosition, as in openViewActivity, so both paths give
			// the detail the same position.
			detail.setCurrentIndex(adapter.getFixPosition(item, getCurrentIndex()));
			detail.initViewPagerAdapter();
		} else {
			super.loadDetail();
		}
	}

	@Override
	protected void openViewActivity(String viewName, int position) {
		LIListItem item = adapter.getItem(position);
		// When the adapter has no item at that position, nothing opens.
		if (item == null) {
			return;
		}
		String source = item.getSource();
		if (!LIUtils.hasValue(source) && item instanceof LIFeedItem) {
			source = ((LIFeedItem) item).getLinkURL();
		}
		openViewActivity(LIUtils.hasValue(item.getViewName()) ? item.getViewName() : viewName, source, item.getTitle(),
				adapter.getListItemArray(), adapter.getFixPosition(item, position));
	}
}
