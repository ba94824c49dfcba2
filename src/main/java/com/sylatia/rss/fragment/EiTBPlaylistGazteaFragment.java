/*
 * Shows the Gaztea playlist feed with a live radio button, and plays audio through the application
 * instead of opening item views. onCreate picks the station titled "Gaztea" from the application
 * configuration. The live button and playlist taps both check connectivity, may ask once for
 * permission to use mobile data, and then pass a URL to the application with setRadioURL before
 * calling playAudioRun. The hide and dark flags record whether the player button is hidden,
 * loading or playing. Each change calls supportInvalidateOptionsMenu so that onCreateOptionsMenu
 * redraws the button, and tapping the player menu item stops the audio.
 */
package com.sylatia.rss.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.activity.LIFeedViewActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;

import java.util.Iterator;

public class EiTBPlaylistGazteaFragment extends LIFeedViewActivity  {
	
	/** Gaztea station taken from the configuration */
	private EiTBEmisora station;
	
	/**
	 * Live stream button from the layout. It is disabled while the live stream plays and enabled
	 * again when audio stops or a playlist item starts.
	 */
	private Button liveBtn;
	
	/** Reference to the player button of the navigation bar */
	protected ImageButton playerBtn;
	
	/** It saves which color has to be shown to the player button in the navigation bar */
	protected boolean hide = true, dark = false;
	
	/**
	 * Builds the view context
	 */
	public void onCreate(Bundle savedInstanceState) {
		// The station stays null when the configuration is missing, its station list is missing or
		// empty, or no station has the exact, case-sensitive title "Gaztea"; the live button then
		// only shows a not-available toast.
		super.onCreate(savedInstanceState);
		// Get the station from the configuration
		EiTBApplication app = (EiTBApplication) getApplication();
		if ((app.getEitbConfig() != null) && (app.getEitbConfig().getStations() != null) && (!app.getEitbConfig().getStations().isEmpty())) {
			EiTBEmisora emisora;
			for (Iterator<EiTBEmisora> iterator = app.getEitbConfig().getStations().iterator(); iterator.hasNext();) {
				emisora = iterator.next();
				if (emisora.getTitle().equals("Gaztea")) {
					station = emisora;
					break;
				}
			}
		} 
	}
	
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The layout from getViewLayout must contain radio_live_btn, because the listener is set
		// on it without a null check.
		liveBtn = (Button)v.findViewById(R.id.radio_live_btn);
		
		// LIVE Button is clicked
		liveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				
				// 3G dialog if it is neither on Wi-Fi nor allowed to use mobile data
				if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
					// The confirmation dialog appears only on mobile data when the stored
					// preference does not allow it. Answering yes saves the permission, so later
					// taps start playing straight away; answering no closes the dialog and starts
					// nothing.
					if (!LIReachabilityManager.isWifiConnection(getActivity()) && !LIPreferencesActivity.isAllowDownload3G(getActivity())) {
						dialog.setTitle(R.string.alert3G_title);
						dialog.setMessage(R.string.alert3G_message);
						dialog.setPositiveButton(R.string.videoDialog3G_btnYES,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
								// v is the live button, passed on so it can be disabled while the
								// stream plays.
								startPlayingAudio(v);
							}
						});
						dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null);
						
						dialog.show();
					}
					else {
						startPlayingAudio(v);
					}
				}
				else {
					dialog.setTitle(R.string.no_connection_title);
					dialog.setMessage(R.string.no_connection_message);
					dialog.show();
				}
			}
			
		});
		
		return v;
	}
	
	/**
	 * Plays whatever URL was last passed to setRadioURL, which openViewActivity sets to the tapped
	 * item's audio. The button goes to the dark loading state at once and switches to the selected
	 * playing state when the player calls startingAudio. The live button is enabled there because
	 * the item replaces the live stream.
	 */
	private void startPlayingAudio() {
		hide = false;
		dark= true;
		if(playerBtn!=null){
			playerBtn.setVisibility(View.VISIBLE);
			playerBtn.setSelected(false);
		}
		((EiTBApplication)getApplication()).playAudioRun(new IEiTBPlayer() {
			
			@Override
			public void startingAudio() {
				liveBtn.setEnabled(true);
				hide = false;
				dark= false;
				if(playerBtn!=null){
					playerBtn.setVisibility(View.VISIBLE);
					playerBtn.setSelected(true);
				}
				getAdapter().notifyDataSetChanged();
				getActivityContainer().supportInvalidateOptionsMenu();
			}
		});
		
		// Redraws the menu now so the loading state shows before the player's callback arrives.
		getActivityContainer().supportInvalidateOptionsMenu();
	}
	
	/**
	 * Starts playing the live streaming of the station; without a Gaztea station it shows that
	 * the live audio is not available
	 * @param v Clicked view, disabled while the live audio is playing
	 */
	private void startPlayingAudio(View v) {
		// Without a Gaztea station there is no stream URL, so nothing plays and the live button
		// stays enabled.
		if (station == null) {
			Toast.makeText(getActivity(), getString(R.string.not_available), Toast.LENGTH_LONG).show();
			return;
		}
		((EiTBApplication)getApplication()).setRadioURL(station.getUrlStreaming());
		// Keeps the live button disabled for the whole live playback so repeated taps do not
		// restart the stream; stopAudio enables it again.
		v.setEnabled(false);
		hide = false;
		dark= true;
		if(playerBtn!=null){
			playerBtn.setVisibility(View.VISIBLE);
			playerBtn.setSelected(false);
		}
		((EiTBApplication)getApplication()).playAudioRun(new IEiTBPlayer() {
			
			@Override
			public void startingAudio() {
				hide = false;
				dark= false;
				if(playerBtn!=null){
					playerBtn.setVisibility(View.VISIBLE);
					playerBtn.setSelected(true);
				}
				getAdapter().notifyDataSetChanged();
				getActivityContainer().supportInvalidateOptionsMenu();
			}
		});
		
		getActivityContainer().supportInvalidateOptionsMenu();
		// showPlayerInfo reads the station title, which the check above guarantees is non-null.
		showPlayerInfo();
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		// hide mirrors whether the application is already playing, and it is set before the
		// parent's onActivityCreated runs.
		if (((EiTBApplication)getApplication()).isPlaying())
		{
			hide = false;
		}
		else
		{
			hide = true;
		}

		super.onActivityCreated(savedInstanceState);
	
	}
	public void onResume() {
		super.onResume();
		
		if (((EiTBApplication)getApplication()).isPlaying()) {
			// The live button is disabled only when the playing URL equals this station's stream
			// URL, for example when returning to the screen during live playback; dark is left
			// unchanged.
			if (station != null && station.getUrlStreaming().equals(((EiTBApplication)getApplication()).getRadioURLPlaying())){
				liveBtn.setEnabled(false);
			}
			hide = false;
		}
		else {
			hide = true;
		}
		
		getActivityContainer().supportInvalidateOptionsMenu();
		
	}
	
	@Override
	protected void openViewActivity(String viewName, int position) {
		// A playlist tap plays the item's audio instead of opening a view; for an item that is not
		// an LIFeedItem, the radio URL is set to null.
		String stringSource = null;
		if (getAdapter().getItem(position) instanceof LIFeedItem) stringSource = ((LIFeedItem)getAdapter().getItem(position)).getAudio();
		((EiTBApplication)getApplication()).setRadioURL(stringSource);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		// 3G dialog if it is neither on Wi-Fi nor allowed to use mobile data
		if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
			if (!LIReachabilityManager.isWifiConnection(getActivity()) && !LIPreferencesActivity.isAllowDownload3G(getActivity())) {
				dialog.setTitle(R.string.alert3G_title);
				dialog.setMessage(R.string.alert3G_message);
				dialog.setPositiveButton(R.string.videoDialog3G_btnYES,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
						startPlayingAudio();	
						
						// The title is tracked only once playback has started, either right away
						// or after the dialog's yes button.
						trackEvent(getAdapter().getItem(position).getTitle());
					}
				});
				dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null);
				
				dialog.show();
			}
			else {
				startPlayingAudio();
				
				trackEvent(getAdapter().getItem(position).getTitle());
			}
		}
		else {
			dialog.setTitle(R.string.no_connection_title);
			dialog.setMessage(R.string.no_connection_message);
			dialog.show();
		}	
	}
	
	/**
	 * Stops the audio service
	 */
	private void stopAudio() {
		// Stops the audio and hides the player button only when something is playing; the list
		// refresh and menu redraw below run in either case.
		if (((EiTBApplication)getApplication()).isPlaying()) {
			((EiTBApplication)getApplication()).stopAudioRun();
			hide = true;
			if(playerBtn!=null){
				playerBtn.setVisibility(View.GONE);
			}
			liveBtn.setEnabled(true);

		}
		getAdapter().notifyDataSetChanged();
		getActivityContainer().supportInvalidateOptionsMenu();
	}
	
	/**
	 * Create the menu and customize the player button
	 */
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Before Honeycomb the player item is shown as a custom button, and its ImageButton is
		// kept in playerBtn, whose selected state shows loading or playing. On later versions
		// playerBtn stays null and the icon itself is swapped: bt_play_radio_dark while loading,
		// bt_pause_radio while playing.
		int icRes = R.drawable.eitb_player_btn;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			showMenuButton(menu, R.id.menu_player, icRes, R.string.player_menu, true, 68);
			
			if (getActivityContainer().findViewById(R.id.menu_player) instanceof ImageButton) {
				playerBtn = (ImageButton)getActivityContainer().findViewById(R.id.menu_player);
				playerBtn.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		if(!hide){
			if(playerBtn!=null){
				playerBtn.setVisibility(View.VISIBLE);
				if (dark){
					playerBtn.setSelected(false);
				}
				else{
					playerBtn.setSelected(true);
				}
				
			}
			else{
				if (dark){
					icRes=R.drawable.bt_play_radio_dark;
				}
				else{
					icRes=R.drawable.bt_pause_radio;
				}
				showMenuButton(menu, R.id.menu_player, icRes, R.string.player_menu, true, 68);
			}
		}
		else{
			// When hidden, the stored button is set to GONE; if there is no stored button, the
			// menu item is removed with hideMenuButton.
			if(playerBtn!=null){
				playerBtn.setVisibility(View.GONE);
			}
			else{
				hideMenuButton(menu, R.id.menu_player);
			}
		}
		// The logo_hiru3 item is hidden in every state.
		hideMenuButton(menu, R.id.logo_hiru3);
	}
	
	/**
	 * Show a long toast with station's name and a text which indicates
	 * the player is ready
	 */
	private void showPlayerInfo() {
		// Shown only while the fragment is attached; the text is the station title, a space and
		// the live_radio string.
		if (getActivity() != null) Toast.makeText(getActivity(), station.getTitle()+" "+(getString(R.string.live_radio)), Toast.LENGTH_LONG).show();
	}
	
	public boolean onOptionsItemSelected (MenuItem item) {
		// The player item stops audio and is reported as handled; any other item goes to the
		// parent.
		boolean handled = false;
		
		// Stopping audio player
		if (item.getItemId()==R.id.menu_player) {
			stopAudio();
			handled=true;
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	public void onDestroy() {
		super.onDestroy();
		if(!(this instanceof EiTBPlaylistGazteaFragment))
			((EiTBApplication)getApplication()).stopForceAudioRun();
	}
	
	private void trackEvent(String title) {
		// Sends two events. The first has the category "<language>_topGaztea" and the title as its
		// action, or an empty action when the title is null. The second is a "ga" event labelled
		// "<language>/topGaztea/<title>", with spaces in the title turned into hyphens, the title
		// passed through both LIUtils cleaners and the whole label lowercased; for language "eu"
		// and a null title the label is "eu/topgaztea/".
		LIAnalyticsManager.getInstance().
				trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage()+"_topGaztea", (title!=null? title : ""));
		
		String label = ((EiTBApplication)getApplication()).getLocale().getLanguage() + "/topGaztea"+ "/" + (title!=null? LIUtils.cleanString(LIUtils.cleanString2(title.replace(" ", "-"))) : "");
		LIAnalyticsManager.getInstance().trackEvent(this,"ga", label.toLowerCase(), null);
		
	}

	
	@Override
	protected void trackEvent() {
		// Screen-level tracking: the category is the language and the action is "topGaztea",
		// followed by a "ga" event labelled, for example, "es/topgaztea" for Spanish.
		LIAnalyticsManager.getInstance().
			trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), "topGaztea");
		
		String label = ((EiTBApplication)getApplication()).getLocale().getLanguage() + "/topGaztea";
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_gaztea_playlist;
	}
}
