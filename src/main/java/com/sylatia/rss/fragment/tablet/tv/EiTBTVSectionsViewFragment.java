/*
 * Side list of TV sections. loadContent turns each key of the inherited options map into a
 * title-only LIFeedItem and fills the adapter between preLoadContent and postLoadContent, so list
 * order follows the map's iteration order. onCreateView reuses the parent's view and wires two
 * optional controls to switch the main activity's tab.
 */
package com.sylatia.rss.fragment.tablet.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBSideViewFragment;
import com.dormedor.aam.activity.LIMainActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EiTBTVSectionsViewFragment extends EiTBSideViewFragment{
	
	@Override
	protected int getViewLayout() {
		return R.layout.eitb_tv_sections_list;
	}
	
	@Override
	protected void loadContent() {
		preLoadContent();
		List<LIListItem> list = new ArrayList<LIListItem>();
		// Only the keys are used and the mapped values are ignored; an empty map passes an empty
		// list to fillAdapter.
		for(Map.Entry<String, String> entry : this.options.entrySet()){
			LIFeedItem item = new LIFeedItem();
			item.setTitle(entry.getKey());
			list.add(item);
		}
		
		fillAdapter(list);
		postLoadContent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
	
		/*Boton 'En Directo'*/
		Button bDirecto = (Button) v.findViewById(R.id.en_directo);
		// The null checks let layouts leave out the live button or the schedule banner; a missing
		// view simply gets no listener.
		if(bDirecto != null){
			bDirecto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LIMainActivity.setCurrentTab(6); //Tab 6 > TV Directo
				}
			});
		}
		
		/*Banner 'Programación'*/
		RelativeLayout banner = (RelativeLayout) v.findViewById(R.id.prog_banner);
		if(banner != null){
			banner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LIMainActivity.setCurrentTab(7); //Tab 7 > Programación
				}
			});
		}
		
		return v;
	}

}
