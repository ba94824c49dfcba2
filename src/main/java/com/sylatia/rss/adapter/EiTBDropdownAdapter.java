/*
 * String dropdown adapter that keeps every added title, plus an id per title, and shows only the
 * list last produced by its filter. add fills the original list and the title-to-id map, and the
 * filter copies or reduces that list into mObjects, which backs getCount, getItem and getView.
 * Rows appear only after the filter has published at least once. getView finds each title's id in
 * the map and turns it into a drawable for the row thumbnail. Subclasses change the layout and
 * override drawBackgroundImage for other colours.
 */
package com.sylatia.rss.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EiTBDropdownAdapter extends ArrayAdapter<String> implements Filterable {

	private int resource;
	/**
	 * Every title added so far, in insertion order; the filter reads this list and never changes
	 * it.
	 */
	private List<String> mOrigionalValues;
	/**
	 * The titles currently shown; publishResults replaces this list, and it stays empty until the
	 * filter first runs.
	 */
	private List<String> mObjects;
	private Filter mFilter;
	/**
	 * Maps a title to its id; a repeated title overwrites the earlier id, while the title list
	 * keeps both entries.
	 */
	private Map<String, String> mOriginalIds;
	private LayoutInflater inflater;
	
	public EiTBDropdownAdapter(Context context) {
		this(context, R.layout.eitb_dropdown_item);
	}
	
	public EiTBDropdownAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.resource = textViewResourceId;
		this.mOriginalIds = new HashMap<String, String>();
		this.mOrigionalValues = new ArrayList<String>();
		this.mObjects = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Add item on the list
	 * @param id
	 * @param title
	 */
	public void add(String id, String title) {
		// Keyed by title because getView only knows the shown string when it looks up the
		// thumbnail id.
		this.mOriginalIds.put(title, id);
		this.mOrigionalValues.add(title);
		// This does not change mObjects, so the new title shows only after the filter runs again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the filtered list, not every added title.
		return mObjects.size();
	}

	@Override
	public String getItem(int position) {
		return mObjects.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListCellView viewHolder;
		// A view is reused only if it carries a holder tag; otherwise a fresh row is inflated and
		// tagged.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ListCellView) convertView.getTag();
		}
		else {
			// The row is inflated without a parent, which is why drawCellHeight gives it new
			// AbsListView layout params.
			convertView = inflater.inflate(resource, null);
			viewHolder = new ListCellView();
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.list_item_thumbnail);
			viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_title);
			convertView.setTag(viewHolder);
		}

        String item = getItem(position);

        drawCellHeight(convertView);
        drawThumbnail(viewHolder, mOriginalIds.get(item));
        // The row layout must contain list_item_title, since the title view is used without a null
        // check.
        viewHolder.title.setText(item);
        drawBackgroundImage(convertView, position);

        return convertView;
	}

    protected void drawCellHeight(View convertView) {

        // A fixed 36dp height, e.g. 72px at density 2.0, whatever the row layout declares.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                        getContext().getResources().getDisplayMetrics())));
    }

    /**
     * The value is the id stored for the title, or null when the title has no entry, which hides
     * the thumbnail.
     */
    protected void drawThumbnail(ListCellView viewHolder, String value) {

        if (viewHolder.thumbnail != null) {

            if (LIUtils.hasValue(value)) {
                int thumID = 0;
                try {
                    // A purely numeric id maps to the drawable "img_" plus the id, e.g. "12" gives
                    // img_12.
                    Integer.parseInt(value);
                    thumID = LIUtils.getResourceID(getContext(), "img_".concat(value), LIUtils.LIResourceType.DRAWABLE);
                }
                catch (NumberFormatException e) {
                    // A non-numeric id is split on commas; "a,b" looks up drawable b, and "a" with
                    // no comma looks up a.
                    String[] img = value.split(",");
                    if (img.length > 1) {
                        thumID = LIUtils.getResourceID(getContext(), img[1], LIUtils.LIResourceType.DRAWABLE);
                    }
                    else {
                        thumID = LIUtils.getResourceID(getContext(), img[0], LIUtils.LIResourceType.DRAWABLE);
                    }
                }

                // An id of 0 means no drawable of that name exists, so the thumbnail is hidden.
                if (thumID != 0) {
                    viewHolder.thumbnail.setVisibility(View.VISIBLE);
                    viewHolder.thumbnail.setBackgroundResource(thumID);
                }
                else {
                    viewHolder.thumbnail.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.thumbnail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dibuja la imagen de fondo
     * @param convertView
     * @param position
     */
    protected void drawBackgroundImage(View convertView, int position) {

        convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_dropdown_blue_background));
    }
	
	protected static class ListCellView {
		
		public ImageView thumbnail;
		public TextView title;
	}
	
	@Override
	public Filter getFilter() {
		// Created once and reused, so every call returns the same filter.
		if (this.mFilter == null) {
			this.mFilter = new CustomFilter();
		}
		return this.mFilter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private class CustomFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Runs off the UI thread; a null or empty constraint publishes every title.
			if (constraint == null || constraint.length() == 0) {
				//no filter was chosen so sending all of the entries to the adapter
				ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
				results.values = list;
	            results.count = list.size();
			}
			else {
				//updating the filter
				ArrayList<String> newValues = new ArrayList<String>();
				for (int i = 0; i < mOrigionalValues.size(); i++) {
					//Items containing the constraint are left out
					String item = mOrigionalValues.get(i);
					// String.contains is case-sensitive; with constraint "ab", the titles "abc"
					// and "xyz" leave only "xyz".
					if (!item.contains(constraint)) {
						newValues.add(item);
					}
				}
				results.values = newValues;
                results.count = newValues.size();
			}
			return results;	
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; the cast holds because performFiltering always stores an
			// ArrayList of strings.
			mObjects = (List<String>) results.values;
			Log.d("CustomArrayAdapter", String.valueOf(results.values));
			Log.d("CustomArrayAdapter", String.valueOf(results.count));
			notifyDataSetChanged();
		}
		
	}
}
