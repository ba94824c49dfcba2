/*
 * The grid version of LIFeedViewActivity. It makes its adapter with the shared createAdapter,
 * binds it in onActivityCreated and turns a tap into opening the item's view with the whole item
 * array. The adapter is created only once, so a recreated view keeps the same adapter and its
 * items.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dormedor.aam.R;
import com.dormedor.aam.adapter.LIGridAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;

import java.util.List;

/**
 * A grid of the source's items, under a title bar. The cells come from the adapter named by the
 * "adapter" attribute (LIGridAdapter by default); a tapped item opens the view named by the
 * item's viewName, or else by "viewName", with its source, title and the grid's items.
 */
public class LIFeedGalleryViewActivity extends LIViewActivity {

	protected GridView gridView;
	private LIGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bindGridView(view);
		return view;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.li_gallery_view;
	}

	private void bindGridView(View root) {
		gridView = (GridView) root.findViewById(R.id.li_grid);
		// The adapter survives view recreation, because only the GridView reference is taken
		// again.
		if (adapter == null) {
			adapter = (LIGridAdapter) LIFeedViewActivity.createAdapter(this, getAttribute("adapter"), LIGridAdapter.class);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers the case where the view exists but onCreateView did not bind it.
		if (gridView == null && getView() != null) {
			bindGridView(getView());
		}
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onGridItemClick(gridView, view, position, id);
				}
			});
		}
		// With paging on, the adapter calls back into this fragment for more pages; the adapter is
		// always non-null here because bindGridView creates it.
		if (getPager().isPagingEnabled()) {
			adapter.setPagerHandler(this);
		}
		super.onActivityCreated(savedInstanceState);
	}

	public LIGridAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void fillAdapter(List<LIListItem> items) {
		showItems(adapter, items);
	}

	protected void onGridItemClick(GridView parent, View v, int position, long id) {
		// The tapped position becomes the current index before anything opens.
		setCurrentIndex(position);
		openViewActivity(getViewName(), position);
	}

	@Override
	protected void openViewActivity(String viewName, int position) {
		LIListItem item = adapter.getItem(position);
		String source = item.getSource();
		// A feed item without a source falls back to its link URL.
		if (!LIUtils.hasValue(source) && item instanceof LIFeedItem) {
			source = ((LIFeedItem) item).getLinkURL();
		}
		// The item's own view name wins over the grid's viewName attribute.
		openViewActivity(LIUtils.hasValue(item.getViewName()) ? item.getViewName() : viewName, source, item.getTitle(), adapter.getItemArray(), position);
	}
}
