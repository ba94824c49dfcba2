/*
 * Seasons grid for a radio program. It reads stationID from the view definition attribute that the
 * program gallery sets, and a tap opens that season's audio list. The season id comes from the
 * item's lead field, and the same "re"/"ei" suffix rule as in the program gallery is applied.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.view.View;
import android.widget.GridView;

import com.sylatia.rss.fragment.tablet.tv.EiTBSeasonsGalleryView;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

public class EiTBRadioSeasonsGalleryView extends EiTBSeasonsGalleryView {

	private String stationID;
	
	@Override
	protected void handleArguments() {
		super.handleArguments();
		
		if(getViewDefinition() != null)
			stationID = getViewDefinition().getAttribute("stationID");
	}
	
	@Override
	protected void onGridItemClick(GridView parent, View v, int position, long id) {
		LIListItem item = getAdapter().getItem(position);
		if(item != null) {
			setCurrentIndex(position);
			
			String viewName = null;
			if(LIUtils.hasValue(getAdapter().getItem(position).getViewName())) {
				viewName = getAdapter().getItem(position).getViewName();
			} else {
				viewName = getViewName();
			}
			
			// The season id is taken from the lead text; e.g. lead "45" gives
			// getSeasonAudios/id_temporada/45/.
			String source = getAdapter().getItem(position).getLead();
			
			String title = getAdapter().getItem(position).getTitle();
			
			//cargo la lista de podcasts de la temporada
			String podcastSource = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonAudios/id_temporada/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
			// Comparing against the constant allows a null stationID, which happens when there is
			// no view definition or no attribute; in that case no suffix is added.
			if("re".equals(stationID) || "ei".equals(stationID))
				podcastSource = podcastSource.concat("emisora/" + stationID);
			openViewActivity(viewName, podcastSource, title, getAdapter().getItemArray(), position);
		}
	}
}
