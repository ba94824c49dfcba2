/*
 * Feed view that replaces the player menu button with a Hiru3 logo opening Hiru3FeedView, sends
 * home to PlaylistGaztea, and stops the application's forced audio run when destroyed.
 */
package com.sylatia.rss.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFeedViewActivity;

public class EiTBHomePlayerViewFragment extends LIFeedViewActivity {

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		
		// Runs after the inherited menu setup so these changes apply on top of it.
		hideMenuButton(menu, R.id.menu_player);
		showMenuButton(menu, R.id.logo_hiru3, R.drawable.logo_hiru3, R.string.logo_hiru3, true, 40);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled;
		switch(item.getItemId()) {
			
			case R.id.logo_hiru3:
				
				openViewActivity("Hiru3FeedView");
				handled=true;
				break;
			default:
				// Other items go to the inherited handler, whose return value is passed on.
				handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	
	@Override
	protected void home() {
		
		openViewActivity("PlaylistGaztea");
	}
	
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		((EiTBApplication)getApplication()).stopForceAudioRun();
	}
}
