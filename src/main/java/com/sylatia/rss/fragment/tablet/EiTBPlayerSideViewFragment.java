package com.sylatia.rss.fragment.tablet;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LIFeedViewActivity;

/**
 * Feed fragment whose player button shows only while the application reports audio playing. hide
 * and dark pick what onCreateOptionsMenu draws.
 */
public class EiTBPlayerSideViewFragment extends LIFeedViewActivity {

    protected boolean hide = true;
    protected boolean dark = false;

    /** Show the player button only while audio is playing
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // hide is set before super.onActivityCreated, so anything that call triggers sees the
        // current playback state.
        if (((EiTBApplication) getApplication()).isPlaying()) hide = false;
        else hide = true;
		super.onActivityCreated(savedInstanceState);
	}


	/** Update the player button state and refresh the options menu
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkRadio();
        // This is read again on every resume. Invalidating the menu then rebuilds the button from
        // the new flag.
        if (((EiTBApplication) getApplication()).isPlaying()) hide = false;
        else hide = true;
        getActivityContainer().supportInvalidateOptionsMenu();
	}

    // Hook for subclasses to update their radio state
    protected void checkRadio(){

    }


    public void stopAudio(){
        if (((EiTBApplication) getApplication()).isPlaying()){
            ((EiTBApplication) getApplication()).stopAudioRun();
            // hide changes only if audio was playing, but the menu is rebuilt and checkRadio runs
            // either way.
            hide = true;
        }
        getActivityContainer().supportInvalidateOptionsMenu();
        checkRadio();
    }

	/** Create options menu
	 * @see com.dormedor.aam.activity.LIViewActivity#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        if (!hide){
            int icRes = R.drawable.bt_pause_radio;
            if (dark){
                // The dark variant shows a play icon instead of the pause icon.
                icRes = R.drawable.bt_play_radio_dark;
            }
            // Order Menu.FIRST + 67 places the button among the other menu items.
            showMenuButton(menu, R.id.menu_player, icRes, R.string.player_menu, true, Menu.FIRST + 67);
        }
        else hideMenuButton(menu,R.id.menu_player);
	}

	/** Action button click events
	 * @see com.dormedor.aam.activity.LIViewActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		if (item.getItemId() == R.id.menu_player) {
            stopAudio();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

    public void darkButton(boolean isDark){
        // This forces the button visible until the next resume or activity creation recomputes
        // hide from playback state. The menu must be rebuilt for it to show.
        this.hide = false;
        this.dark = isDark;
    }

    @Override
    protected void trackEvent() {
        // Don't Report the usage of the screen to Analytics Manager

    }

}
