package com.sylatia.rss.fragment.tablet;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.sylatia.rss.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Side menu that keeps its options as a key map and tracks the selection as an index into that
 * map's iteration order.
 */
public class EiTBSideViewFragment extends EiTBPlayerSideViewFragment {
	private static final String CLASSTAG = EiTBSideViewFragment.class.getSimpleName();

	protected Map<String, String> options = new HashMap<String, String>();

	/** We want to display side menu options with animation
	 * @see com.dormedor.aam.activity.LIViewActivity#preLoadContent()
	 */
	@Override
	protected void preLoadContent() {
		super.preLoadContent();
		
		// Fade out before loading; postLoadContent fades back in.
		getListView().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.view_fade_out));
	}

	/** Because we use an animation for with preLoadContent() method, we make sure to apply the animation to displayed options
	 * @see com.dormedor.aam.activity.LIViewActivity#postLoadContent()
	 */
	@Override
	protected void postLoadContent() {
		super.postLoadContent();
		
		getListView().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.view_fade_in));
	}

	/** When side menu adapter load content, we set choice mode and checked option
	 * @see com.dormedor.aam.activity.LIViewActivity#fillAdapter(java.util.List)
	 */
	@Override
	protected void fillAdapter(List<LIListItem> items) {
		super.fillAdapter(items);

		// Set default checked list menu option, if not, when open the fragment card all the options have the same color
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The checked position includes header views, unlike the current index.
		getListView().setItemChecked(getCheckedPosition(), true);
		getListView().setSelection(getCheckedPosition());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Because of we add more items to the ListView,
		// we have to take into account that we will have an index offset

		int headerViews = getListView().getHeaderViewsCount();
		// With one header, position 3 is index 2.
		int i = position-headerViews;
		Log.d(CLASSTAG, "onListItemClick - setCurrentIndex("+i+")");
		setCurrentIndex(i);
		
		// The key is taken by index from the same map setOptions scanned, so both use its
		// iteration order.
		String optionkey = getOptionKeySelected();
		Log.d(CLASSTAG, "optionkeySelected - ("+optionkey+")");
		Fragment fragmentDetail = getViewFragmentTarget();
		// Only a segmented target is refreshed with the new key.
		if (fragmentDetail != null && fragmentDetail instanceof EiTBTabletSegmentedView) {
			EiTBTabletSegmentedView f = (EiTBTabletSegmentedView)fragmentDetail;
			f.refreshAttachedFragment(optionkey);
		}
		
	}

	/** Set options and default selected option as index not key
	 * @param itemsMap
	 * @param optionKeySelected
	 */
	public void setOptions(Map<String, String> itemsMap, String optionKeySelected) {
		// If no key matches, the current index stays unchanged.
		this.options = itemsMap;
		int i = 0;
		for (Map.Entry<String, ?> entry : itemsMap.entrySet()) {
			if (entry.getKey().toString().equals(optionKeySelected)) {
				setCurrentIndex(i);
				break;
			}
			i++;
		}
	}
	
	/** Get the current option key selected
	 * @return
	 */
	protected String getOptionKeySelected() {
		String optionkeySelected = null;
		int i = 0;
		for (Map.Entry<String, ?> entry : options.entrySet()) {
			if (i == getCurrentIndex()) {
				optionkeySelected = entry.getKey().toString();
				break;
			}
			i++;
		}
		// This is null when the current index is beyond the number of options.
		return optionkeySelected;
	}

	/** Get position to check
	 * @return
	 */
	public int getCheckedPosition() { 
		// Index 2 with one header view gives position 3.
		return (getCurrentIndex() + getListView().getHeaderViewsCount());
	}
	
}
