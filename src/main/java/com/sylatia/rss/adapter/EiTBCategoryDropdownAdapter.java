/*
 * Category dropdown that keeps the filtering and row drawing of EiTBDropdownAdapter but uses its
 * own row layout and a different row background drawable.
 */
package com.sylatia.rss.adapter;

import android.content.Context;
import android.view.View;

import com.sylatia.rss.R;

public class EiTBCategoryDropdownAdapter extends EiTBDropdownAdapter {

	public EiTBCategoryDropdownAdapter(Context context) {
		super(context, R.layout.eitb_cat_dropdown_item);
	}

    @Override
    protected void drawBackgroundImage(View convertView, int position) {

        convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_dropdown_background));
    }
}
