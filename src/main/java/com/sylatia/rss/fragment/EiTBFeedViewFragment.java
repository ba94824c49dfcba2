/*
 * Feed list with two dropdowns, one for A–Z program ranges and one for categories, each opened by
 * its own button. Picking an entry in either dropdown resets the other to its placeholder label,
 * turns showFeatured off, calls the setPagingAfterFeatures hook, refreshes and tracks. Subclasses
 * supply the categories, the adapter and the paging hook. onResume restores which button is
 * selected, and onPause closes both dropdowns.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBCategoryDropdownAdapter;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.util.LIUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity class to show feed items
 *
 */
public class EiTBFeedViewFragment extends LIFeedViewActivity {

    private EiTBDropdownAdapter dropdownAdapter;
    private AutoCompleteTextView dropdownTrigger;
    private EiTBDropdownAdapter dropdownAZAdapter;
    private AutoCompleteTextView dropdownAZTrigger;

    private Button categoryBtn;
    private Button programsBtn;

    /**
     * Default button labels; category and range hold these values when nothing specific is chosen.
     */
    protected String categoryString;
    protected String rangeString;

    /**
     * Current selections, shown as button text and compared against the defaults above.
     */
    protected String category;
    protected String range;
    
    /**
     * Maps labels to range codes; LinkedHashMap keeps insertion order, so the dropdown lists "all"
     * first with a null code, then AF, GM, NZ and 19.
     */
    protected Map<String, String> ranges;
    
    /**
     * Cleared on any dropdown pick.
     */
    protected boolean showFeatured = true;
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	this.showFeatured = true;

    	this.categoryString = getString(R.string.categories);
    	this.category = categoryString;
    	this.rangeString = getString(R.string.programs_az);
    	this.range = rangeString;
    	
    	this.ranges = new LinkedHashMap<String, String>();
    	
    	ranges.put(getString(R.string.programs_all), null);
    	ranges.put(getString(R.string.programs_af), "AF");
    	ranges.put(getString(R.string.programs_gm), "GM");
    	ranges.put(getString(R.string.programs_nz), "NZ");
    	ranges.put(getString(R.string.programs_19), "19");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        programsBtn = (Button) v.findViewById(R.id.eitb_az_btn);
        categoryBtn = (Button) v.findViewById(R.id.eitb_category_btn);
        
        // Layouts without both buttons skip all dropdown setup; the triggers then stay null, which
        // onPause checks.
        if (programsBtn == null || categoryBtn == null) {
        	return v;
        }
        
        /**
         * Adapter
         */
        dropdownAZAdapter = getDropdownAdapter();
        
        // Each range code is added as the value and its label as the text.
        for (Map.Entry<String, String> rangeEntry : ranges.entrySet()) {
        	dropdownAZAdapter.add(rangeEntry.getValue(), rangeEntry.getKey());
        }

        dropdownAZTrigger = (AutoCompleteTextView) v.findViewById(R.id.eitb_az_dropdown);
        dropdownAZTrigger.setAdapter(dropdownAZAdapter);
        dropdownAZTrigger.setText(getString(R.string.programs_all));
        
        /**
         * Listener
         */
        programsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dropdownAZTrigger.showDropDown();

            }
        });

  
        dropdownAZTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
            						long arg3) {            	

            	showFeatured = false;
            	setPagingAfterFeatures();
            	
            	TextView textviewElement;
				// The row must be a RelativeLayout; its label is the first child if that is a
				// TextView, otherwise the second.
				if (((RelativeLayout)view).getChildAt(0) instanceof TextView) {
					textviewElement = (TextView)((RelativeLayout)view).getChildAt(0);
				} else {
					textviewElement = (TextView)((RelativeLayout)view).getChildAt(1);
				}
				
				range = textviewElement.getText().toString();
				dropdownAZTrigger.setText(range);
				
            	// Picking "all" keeps "all" in the dropdown but puts the programs_az label back
            	// into range, so the button shows that default.
            	if (range.equals(getString(R.string.programs_all))) {
            		range = rangeString;
            	}

                /**
                 * SetUp Button
                 */
                programsBtn.setSelected(true);
                programsBtn.setText(range);
                categoryBtn.setSelected(false);
                // Resets the category side; dropdownTrigger is assigned further down in
                // onCreateView, before any click can arrive.
                category = categoryString;
                categoryBtn.setText(category);
                dropdownTrigger.setText(category);

                // Refresh and tracking run only after both selections and both buttons have been
                // updated.
                refresh();
                
                trackEvent();
            }
        });

        /**
         * Adapter
         */
				dropdownAdapter = getDropdownAdapter();
				// A null-valued "all" entry always comes first in the category list.
				dropdownAdapter.add(null, getString(R.string.categories_all));
				
				Map<String, String> categories = getCategories();
				// The base getCategories returns null, so here the category button is hidden
				// unless a subclass supplies categories.
				if (categories == null || categories.isEmpty()) {
					categoryBtn.setVisibility(View.GONE);
				} else {
					for (Map.Entry<String, String> entry : categories.entrySet()) {
						dropdownAdapter.add(entry.getValue(), entry.getKey());
					}
				}
        dropdownTrigger = (AutoCompleteTextView) v.findViewById(R.id.eitb_category_dropdown);
        dropdownTrigger.setAdapter(dropdownAdapter);
        dropdownTrigger.setText(getString(R.string.categories_all));

        /**
         * Listener
         */
        categoryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dropdownTrigger.showDropDown();

            }
        });

        dropdownTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {           	
            	showFeatured = false;
            	setPagingAfterFeatures();
            	
				TextView textviewElement;
				if (((RelativeLayout)view).getChildAt(0) instanceof TextView) {
					textviewElement = (TextView)((RelativeLayout)view).getChildAt(0);
				} else {
					textviewElement = (TextView)((RelativeLayout)view).getChildAt(1);
				}
				
				category = textviewElement.getText().toString();
				dropdownTrigger.setText(category);

            	// Same rule as for ranges: "all" maps back to the categories default label.
            	if (category.equals(getString(R.string.categories_all))) {
            		category = categoryString;
            	}

            	/**
                 * SetUp Button
                 */
                categoryBtn.setSelected(true);
                categoryBtn.setText(category);
                programsBtn.setSelected(false);
                range = rangeString;
                programsBtn.setText(range);
                dropdownAZTrigger.setText(range);

                refresh();
                
                trackEvent();
            }
        });

        return v;
    }
    
    /**
     * Hook for subclasses; empty here.
     */
    protected void setPagingAfterFeatures() { }
    
    /**
     * Returns a new adapter on each call, so the two dropdowns never share one.
     */
    protected EiTBDropdownAdapter getDropdownAdapter() {
    	return new EiTBCategoryDropdownAdapter(getActivity());
    }

    protected Map<String, String> getCategories() {
    	return null;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.eitb_feedview;
    }
    
    @Override
	public void onResume() {
		// A specific category selects the category button; otherwise the programs button is
		// selected and shows the current range.
		if (categoryBtn != null && programsBtn != null) {
			if (LIUtils.hasValue(category) && !category.equals(categoryString)) {
				categoryBtn.setText(category);
				categoryBtn.setSelected(true);
				programsBtn.setSelected(false);
			}
			else {
				categoryBtn.setSelected(false);
				programsBtn.setSelected(true);
				programsBtn.setText(range);
			}
		}
		
		super.onResume();
	}
    
    public void onPause() 
    {
    	// Both dropdowns are closed before pausing.
    	if (dropdownAZTrigger != null && dropdownTrigger != null) {
    		dropdownAZTrigger.dismissDropDown();
    		dropdownTrigger.dismissDropDown();
    	}
    	
    	super.onPause();
    }
}
