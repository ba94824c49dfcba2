/*
 * Radio version of the TV sections fragment that adds a live-play button for one station.
 * setStationID looks the station up in the application config to fill the title and stream URL,
 * then checkRadio disables the button while that same stream is playing. A click first checks
 * connectivity and the mobile-data preference. startPlayingAudio then hands the URL to the
 * application player, dims the button until the player reports it is starting, and refreshes the
 * options menu.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.tv.EiTBTVSectionsViewFragment;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;

import java.util.List;

public class EiTBRadioSectionsViewFragment extends EiTBTVSectionsViewFragment {
	
	private Button liveBtn;
	private String stationID;
	private String title;
	private String urlStreaming;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Layouts without this button return null here, so the listener is attached only when the
		// button exists.
		liveBtn = (Button) v.findViewById(R.id.en_directo);
		if (liveBtn != null) {
			liveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					if(getActivity() != null) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
						if (LIReachabilityManager.isNetworkAvailable(getActivity())) 
						{
							// On Wi-Fi, or once mobile data is allowed in preferences, playback
							// starts at once. Otherwise the user is asked, and a yes answer stores
							// the permission so later taps skip the dialog.
							if(LIReachabilityManager.isWifiConnection(getActivity()) || LIPreferencesActivity.isAllowDownload3G(getActivity())) 
							{
								startPlayingAudio(v);
							} 
							else 
							{
								dialog.setTitle(R.string.alert3G_title);
								dialog.setMessage(R.string.alert3G_message);
								dialog.setPositiveButton(R.string.videoDialog3G_btnYES, new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
										startPlayingAudio(v);
									}
								});
								// A null listener makes the negative button just close the dialog.
								dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null);
								dialog.show();
							}
						} 
						else 
						{
							dialog.setTitle(R.string.no_connection_title);
							dialog.setMessage(R.string.no_connection_message);
							dialog.show();
						}
					}
					
				}
			});
		}
		
		return v;
	}
	
	private void startPlayingAudio(View v) 
	{
		// Playback starts only when a stream URL is known and either it differs from the URL the
		// application is playing or nothing is playing. Tapping for the stream that is already
		// playing shows the not-available toast instead.
		if(LIUtils.hasValue(urlStreaming) && (!urlStreaming.equals(((EiTBApplication)getApplication()).getRadioURLPlaying()) || !((EiTBApplication)getApplication()).isPlaying())) 
		{
			((EiTBApplication)getApplication()).setRadioURL(urlStreaming);
			// Disabling the tapped view stops repeated taps from restarting the stream while it
			// loads. The startingAudio callback undoes only the dimming, not the disabled state.
			v.setEnabled(false);
			darkButton(true);
			((EiTBApplication)getApplication()).playAudioRun(new IEiTBPlayer() {
				public void startingAudio() 
				{
					darkButton(false);
					getActivityContainer().supportInvalidateOptionsMenu();
				}
			});
			getActivityContainer().supportInvalidateOptionsMenu();
			showPlayerInfo();
		}
		else
		{
			v.setEnabled(true);
			Toast.makeText(getActivity(), getString(R.string.not_available), Toast.LENGTH_LONG).show();
		}
	}
	
	private void showPlayerInfo()
	{
		if(getActivity() != null)
		{
			Toast.makeText(getActivity(), title+" "+getString(R.string.live_radio), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void checkRadio()
	{
		// The button stays disabled only while this station's stream is the one playing and the
		// inherited hide flag is off. Every other case enables it.
		if(LIUtils.hasValue(urlStreaming) && urlStreaming.equals(((EiTBApplication)getApplication()).getRadioURLPlaying()) && ((EiTBApplication)getApplication()).isPlaying() && !hide)
		{
			liveBtn.setEnabled(false);
		}
		else 
		{
			liveBtn.setEnabled(true);
		}
	}
	
	public void setStationID(String stationID)
	{
		this.stationID = stationID;
		
		if(LIUtils.hasValue(stationID))
		{
			List<EiTBEmisora> list = ((EiTBApplication)getApplication()).getEitbConfig().getStations();
			// The first station whose id matches wins. If none matches, title and urlStreaming are
			// left unchanged.
			for(EiTBEmisora emisora: list)
			{
				if(emisora.getId() != null && emisora.getId().equals(stationID))
				{
					title = emisora.getTitle();
					urlStreaming = emisora.getUrlStreaming();
					break;
				}
			}
		}
		// Runs even for an empty id, so the button state follows the current stream values.
		checkRadio();
	}
	
	public String getStationID()
	{
		return stationID;
	}
	
	protected int getViewLayout()
	{
		return R.layout.eitb_radio_sections_list;
	}
}
