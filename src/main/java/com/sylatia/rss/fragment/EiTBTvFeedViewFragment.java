/*
 * Lists TV programs filtered by category and range, or featured items when showFeatured is set.
 * getSource builds the URL, and onCreateLoader hands it to an EiTBProgramsTvLoader for the program
 * list; featured mode defers to the parent's loader. Selecting an item whose subtitle is "1" opens
 * a seasons view instead of the default view. trackEvent reports the current category, or the
 * range when no category is chosen.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.services.loader.EiTBProgramsTvLoader;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

import java.util.Locale;
import java.util.Map;

public class EiTBTvFeedViewFragment extends EiTBFeedViewFragment {

	@Override
	protected Map<String, String> getCategories() {
		return ((EiTBApplication)getApplication()).getEitbConfig().getCategoriesTV();
	}
	
	@Override
	public String getSource() {
		if (showFeatured){
			// Fills the placeholders with the device's default language and the fixed ID "tele".
			return "http://www.tvchannel.example/{LOCALE}/ws/mobile/GetDestacadosEmisora/{ID}"
					.replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())
					.replaceAll("\\{ID\\}", "tele");
		} else {
			String content = super.getSource();
			if (LIUtils.hasValue(content)) {
				// Process category
				if (LIUtils.hasValue(category)) {
					// The generic "categories" entry removes the placeholder; any other category
					// becomes "category/" plus its ID from getCategories.
					if (category.equals(getString(R.string.categories))) content = content.replaceAll("\\{CATEGORY\\}", "");
					else content = content.replaceAll("\\{CATEGORY\\}", "category/" + getCategories().get(category));
				}
				// Process the range if exists
				if (LIUtils.hasValue(range)) {
					// The A-Z entry removes the range placeholder; any other range becomes
					// "range/" plus its value from ranges.
					if (range.equals(getString(R.string.programs_az))) content = content.replaceAll("\\{RANGE\\}", "");
					else content = content.replaceAll("\\{RANGE\\}", "range/" + ranges.get(range));
				}
			}
			return content;
		}
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader<Object> ret;
		if (showFeatured) ret = super.onCreateLoader(id, args);
		else {
			// Call the loading handler
			preLoadContent();
			
			// Create the TV loader to retrieve the programs
			EiTBProgramsTvLoader loader = new EiTBProgramsTvLoader(getActivity());
			loader.setSource(getSource());
			loader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
			loader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
			ret = loader;
		}
		return ret;
	}
	
	@Override
	protected void openViewActivity(String viewName, int position) {
		// Items with subtitle "1" open the seasons view of the program
		LIListItem item = getAdapter().getItem(position);
		if (item != null 
				&& LIUtils.hasValue(item.getSubtitle()) 
				&& item.getSubtitle().equals("1") ){
			
			// Update the source and title if proceeds
			String source = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasons/id_program/" + item.getLead();
			openViewActivity("SeasonsFeedView", source, item.getTitle(), null, -1);
			
		} else {		
			super.openViewActivity(viewName, position);
		}
	}
	
	@Override
	protected EiTBDropdownAdapter getDropdownAdapter() {
		return new EiTBDropdownAdapter(getActivity());
	}

	@Override
	protected void setPagingAfterFeatures() {
		// Disable the pager
		getPager().setPagingEnabled(false);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_tv_feedview;
	}
	
	@Override
	protected void trackEvent() {
		String category;
		// Reports the selected category unless it equals categoryString, in which case the range
		// is reported instead.
		if(!this.category.equals(categoryString)) category=this.category;
		else category = range;
		
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+ "_"+LIUtils.getI18NString(getActivity(),"TV") , LIUtils.getI18NString(getActivity(),"A_la_carta-"+category));
		
		String label = ((EiTBApplication)this.getApplication()).getLocale().getLanguage()+"/"+LIUtils.getI18NString(getActivity(),"TV")+"/A-la-carta/"+category;
		
		// Spaces become hyphens, but this label is not lowercased.
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.replace(" ", "-"), null);
	}
}
