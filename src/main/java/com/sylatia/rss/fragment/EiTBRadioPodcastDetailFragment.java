package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;

public class EiTBRadioPodcastDetailFragment extends LIFeedViewActivity {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eitb_podcast_detail, container, false);
		
		// El nombre del TAB para mostrarlo con el ellipsize para si no cabe mostrar "...".
		TextView txtPestanya = (TextView) view.findViewById(R.id.txt_pestanya);
		txtPestanya.setText(getTitle());
		
		return view;
	}
	
	/**
	 * Se envian los datos de tracking de la vista correspondiente.
	 */
	@Override
	protected void trackEvent() {

		// Two events are sent: one keyed by language with "podcast-<title>", and one "ga" page
		// path. For language "eu" and title "Goiz Kronika" the path is "eu/podcast/goiz-kronika",
		// with spaces turned into hyphens and then lowercased.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), "podcast-"+getTitle());
		String url_ga = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/podcast/"+getTitle().replace(" ", "-");
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", url_ga.toLowerCase(), null);	    
	}

}
