/*
 * Dropdown with its own row layout and an orange-named background drawable, reusing the filtering
 * and thumbnail drawing of EiTBDropdownAdapter.
 */
package com.sylatia.rss.adapter;

import android.content.Context;
import android.view.View;

import com.sylatia.rss.R;

public class EiTBHiru3DropdownAdapter extends EiTBDropdownAdapter {

    public EiTBHiru3DropdownAdapter(Context context) {
        super(context, R.layout.eitb_hiru_dropdown_item);
    }

    @Override
     protected void drawBackgroundImage(View convertView, int position) {

         convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.cell_dropdown_taronja_background));
     }
 }
