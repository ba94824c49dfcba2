/*
 * Lists the channels named in a string-array resource. When one is tapped, it reloads the schedule
 * detail fragment with that channel's address and records two analytics events. Each row holds
 * only a title. The row position indexes both the resource array and the URL_PROGRAMACION array,
 * so the two must keep the same order and length.
 */
package com.sylatia.rss.fragment.tablet.programacion;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBSideViewFragment;
import com.sylatia.rss.util.EiTBConstants;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EiTBProgramacionChannelListFragment extends EiTBSideViewFragment {

	private static final String CLASSTAG = EiTBProgramacionChannelListFragment.class.getSimpleName();

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_channels_list_items_view;
	}

	@Override
	protected void loadContent() {

		preLoadContent();

		List<LIListItem> items = new ArrayList<LIListItem>();

		String[] programacionChannelArray = getResources().getStringArray(R.array.programacion_channels);

		if (programacionChannelArray != null) {
			for(int i=0; i < programacionChannelArray.length; i++){
				LIFeedItem item = new LIFeedItem();
				item.setTitle(programacionChannelArray[i]);
				items.add(item);  
			}
		}

		fillAdapter(items);
		postLoadContent();

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		int headerViewCount = getListView().getHeaderViewsCount();
		// ListView positions count header rows, so subtracting them gives the channel index; with
		// one header, tapping the first channel gives position 1 and pos 0.
		int pos = position-headerViewCount;

		Log.d(CLASSTAG, "onListItemClick - setCurrentIndex("+pos+")");
		setCurrentIndex(pos);

		// Get right detail View
		Fragment fragmentDetail = getViewFragmentTarget();

		if (fragmentDetail != null && fragmentDetail instanceof EiTBProgramacionFragment) {
			((EiTBProgramacionFragment)fragmentDetail).refresh(EiTBConstants.URL_PROGRAMACION[pos]);
		}

		trackEvent();
	}

	@Override
	protected void trackEvent() {

		if (getActivity() != null) {
			String[] programacionChannelArray = getResources().getStringArray(R.array.programacion_channels);

			// Both events are sent only while attached to an activity. The first event's category
			// is the language, "_" and the section string, and its value is the channel name.
			LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_"+getString(R.string.programacion), programacionChannelArray[getCurrentIndex()]);

			// Tracking GA event
			String cutomerLabel = (((EiTBApplication)getApplication()).getLocale().getLanguage()+"/"+getString(R.string.programacion)+"/"+programacionChannelArray[getCurrentIndex()]).replace(" ", "-");

			// The label joins language, section and channel with slashes, swaps spaces for hyphens
			// and is lower-cased before cleanString: "es", "Prog" and "Canal Uno" give
			// "es/prog/canal-uno".
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", LIUtils.cleanString(cutomerLabel.toLowerCase()), null);
		}
	}

}
