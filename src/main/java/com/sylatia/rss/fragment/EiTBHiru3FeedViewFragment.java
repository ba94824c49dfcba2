/*
 * Programme listing with two modes switched by the showFeatured flag. It starts by loading
 * featured items for "hiru" from a fixed endpoint through the inherited loader; once the user
 * picks an entry from the dropdown it switches to the inherited source with its {RANGE}
 * placeholder filled, loaded by EiTBProgramsTvLoader. onCreate builds the ordered label-to-code
 * ranges map, and onCreateView copies it into the dropdown; each pick updates range, refreshes and
 * tracks the choice. Items whose subtitle is "1" open a seasons list instead of the default detail
 * view.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.adapter.EiTBHiru3DropdownAdapter;
import com.sylatia.rss.services.loader.EiTBProgramsTvLoader;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EiTBHiru3FeedViewFragment extends LIFeedViewActivity {

	private static final String CLASSTAG = EiTBHiru3FeedViewFragment.class.getSimpleName();
	private AutoCompleteTextView dropdownAZTrigger;
	private EiTBDropdownAdapter dropdownAZAdapter;
	private boolean showFeatured = true;
	/**
	 * Label of the chosen range, or the programs_az text when all programmes are wanted; getSource
	 * turns it into a code through ranges.
	 */
	protected String range;
	private String rangeString;
	/**
	 * Maps each display label to its {RANGE} code; the LinkedHashMap keeps the order in which
	 * entries are put, which is the order the dropdown lists them.
	 */
	protected Map<String, String> ranges;
	private Button programsBtn;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        showFeatured = true;
	        rangeString = getString(R.string.programs_az);
	        range = rangeString;
	        ranges = new LinkedHashMap<String, String>();
	        // The all label maps to null, but getSource never looks it up because the item click
	        // swaps that label for programs_az.
	        ranges.put(getString(R.string.programs_all), null);
	        ranges.put(getString(R.string.programs_af), "AF");
	        ranges.put(getString(R.string.programs_gm), "GM");
	        ranges.put(getString(R.string.programs_nz), "NZ");
	        ranges.put(getString(R.string.programs_19), "19");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
		View fView = inflater.inflate(R.layout.eitb_hiru3, container, false);
	       
		dropdownAZAdapter= getDropdownAdapter();
        // The adapter's add takes the code first and the label second, so value comes before key
        // here.
        for(Map.Entry<String, String> rangeEntry: ranges.entrySet()){
        	dropdownAZAdapter.add(rangeEntry.getValue() , rangeEntry.getKey());
        }
        
        dropdownAZTrigger = (AutoCompleteTextView) fView.findViewById(R.id.eitb_section_dropdown);
        dropdownAZTrigger.setAdapter(dropdownAZAdapter);
        dropdownAZTrigger.setText(getString(R.string.programs_all));
        
        programsBtn = (Button) fView.findViewById(R.id.btn_prog_az);
        
        programsBtn.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 dropdownAZTrigger.showDropDown();
		     }
        });
        
        dropdownAZTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
	        	    
	        	showFeatured=false;
	        	TextView textviewElement;
	        	// The label is read from child 0 when that child is a TextView, otherwise child 1
	        	// is taken as the label.
	        	if(((RelativeLayout)v).getChildAt(0) instanceof TextView){
	        		textviewElement = (TextView) ((RelativeLayout)v).getChildAt(0);
	        	}
	        	else{
	        		textviewElement = (TextView) ((RelativeLayout)v).getChildAt(1);
	        	}
	        	range=textviewElement.getText().toString();
	        	dropdownAZTrigger.setText(range);
	        	// Picking the all entry shows its label in the field but stores programs_az, which
	        	// getSource turns into an empty range.
	        	if(range.equals(getString(R.string.programs_all))){
	        		range = rangeString;
	        	}
	        	programsBtn.setSelected(true);
	        	programsBtn.setText(range);
	        	// showFeatured was cleared first, so getSource and onCreateLoader now take the
	        	// range branch.
	        	refresh();
	        	trackEvent();
	        }

	    });
        
        return fView;
    }
	
	@Override
	public String getSource() {
			
				String source; 
					
				// Featured mode fills {LOCALE} with the device default language, not the app
				// locale used for analytics, and {ID} with "hiru".
				if(showFeatured){
						source = "http://www.broadcaster.example/{LOCALE}/ws/mobile/GetDestacadosEmisora/{ID}";
						source = source.replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage());
				        source = source.replaceAll("\\{ID\\}", "hiru");
				}		        
				else{
				        source = super.getSource();  
				
						// The source is left unchanged when it or range is empty; for a label
						// mapped to "AF" every {RANGE} becomes "AF", while programs_az removes the
						// placeholder.
						if(LIUtils.hasValue(source) && LIUtils.hasValue(range)){
							
							if(range.equals(getString(R.string.programs_az))){
								source = source.replaceAll("\\{RANGE\\}","");
								
							}else{
								
								source = source.replaceAll("\\{RANGE\\}",ranges.get(range));
							}
								
						}
					}
		        return source;
			}	
					
			
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		
				// Featured mode defers to the inherited loader; range mode calls preLoadContent,
				// then builds an EiTBProgramsTvLoader with the current source, HTTP auth and both
				// timeouts.
				if(showFeatured){
					 return super.onCreateLoader(id, args);
				}
				else{
					Log.d(CLASSTAG, "onCreateLoader");    
				    preLoadContent();
				    EiTBProgramsTvLoader tcl = new EiTBProgramsTvLoader(getActivity());
				    tcl.setSource(getSource());
				    tcl.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
				    tcl.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
					return tcl;}
	}
	
	
	@Override
	protected void openViewActivity(String viewName, int position) {
		
		LIListItem item = getAdapter().getItem(position);
		String source;
		// An item whose subtitle equals "1" opens Hiru3SeasonsFeedView with a getSeasons source
		// built from its lead, plus its title; a null item or any other subtitle takes the
		// inherited path.
		if(item != null && LIUtils.hasValue(item.getSubtitle()) && item.getSubtitle().equals("1")){
			source = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasons/id_program/" + item.getLead();
			openViewActivity("Hiru3SeasonsFeedView", source, item.getTitle(), null, -1);
		}
		else{
			super.openViewActivity(viewName, position);	
		}
	}
	
	
	
	/**
	 * Subclasses can override this to supply another dropdown adapter; onCreateView asks for a new
	 * one each time the view is created.
	 */
	protected EiTBDropdownAdapter getDropdownAdapter() {
				
		return new EiTBHiru3DropdownAdapter(getActivity());
	}
	

	
	
	@Override
	public void onPause() {
	    // Closes any open dropdown popup before the fragment pauses.
	    dropdownAZTrigger.dismissDropDown();
	    super.onPause();
	}
	
	
	@Override
	protected void trackEvent() {
		
		// Logs the chosen range label, programs_az before any pick, under "<lang>_Hiru3", then a
		// lowercased "<lang>/hiru3" page view.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_Hiru3", range);
		String page = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/hiru3";
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", page.toLowerCase(), null);
	}
}
