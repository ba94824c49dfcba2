package com.sylatia.rss.fragment;

import com.sylatia.rss.EiTBApplication;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;

/**
 * Clase para las vistas de Fragments y Panels de las Vistas de tipo SEASONS
 *
 */
public class EiTBRadioSeasonsFeedView extends EiTBSeasonsFeedViewFragment {

	/**
	 * Es llamada desde la clase padre cuando se pulsa un item para adaptar la ruta.
	 */
	@Override
	protected void openViewActivity(String viewName, int position) {
		
		LIListItem filteritem = this.getAdapter().getItem(position);
		// If the adapter has no item at this position, nothing is opened.
		if (filteritem != null) {
			// For seasons the item's lead holds the season id. It replaces {PROGRAM_ID} in the
			// season audios path, while {DOMAIN} and {LOCALE} are left as placeholders here.
			String source = filteritem.getLead();
			String title = this.getAdapter().getItem(position).getTitle();
			LIListItem[] itemArray = getAdapter().getListItemArray();
			int fixPosition = getAdapter().getFixPosition(getAdapter().getItem(position), position);
			source = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonAudios/id_temporada/{PROGRAM_ID}/".replaceAll("\\{PROGRAM_ID\\}", source);
			openViewActivity(viewName, source, title, itemArray, fixPosition);
		}
	}
	

	/**
	 * Se envian los datos de tracking de la vista correspondiente.
	 */
	@Override
	protected void trackEvent() {

		String url_ga = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/seasons/"+getTitle().replace(" ", "-");
		
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", url_ga.toLowerCase(), null);	    
		// Unlike the "ga" path, this key is not lowercased. Language "eu" and title "Udako Saioa"
		// give "eu_Udako-Saioa" under "seasons".
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_"+getTitle().replace(" ", "-"), "seasons");
	}
}
