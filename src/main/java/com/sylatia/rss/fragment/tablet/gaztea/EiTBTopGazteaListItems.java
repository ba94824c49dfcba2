/*
 * List screen with a live button for the Gaztea radio station. onCreate reads that station's
 * stream URL and title from the app config. A click then checks connectivity and the mobile-data
 * permission before starting the stream through the application's shared player. checkRadio keeps
 * the button disabled while this same stream plays, and the hide and dark flags plus options-menu
 * invalidation track the start-up.
 */
package com.sylatia.rss.fragment.tablet.gaztea;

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
import com.sylatia.rss.fragment.tablet.EiTBListItemsView;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;

public class EiTBTopGazteaListItems extends EiTBListItemsView{

	/**
	 * Stream URL and title of the first station titled exactly "Gaztea"; both stay null when the
	 * config has no such station.
	 */
	private String urlStreaming;
	private String title;
    private Button liveBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EiTBApplication app=(EiTBApplication)getApplication();

		if (app.getEitbConfig()!=null && app.getEitbConfig().getStations()!=null && !app.getEitbConfig().getStations().isEmpty()) {
			for (EiTBEmisora emisora:app.getEitbConfig().getStations()) {
				if (emisora.getTitle().equals("Gaztea")) {
					this.urlStreaming = emisora.getUrlStreaming();
					this.title=emisora.getTitle();					
					break;
				}
			}
		}
	}

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState){
        final View v= super.onCreateView(inflater, container, savedInstanceState);
        // The layout may lack the button, in which case no listener is attached.
        liveBtn=(Button)v.findViewById(R.id.en_directo);
        if (liveBtn!=null){
            liveBtn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getActivity()!=null){
                        AlertDialog.Builder dialog= new AlertDialog.Builder(getActivity());
                        // Three outcomes: no network shows an alert only; Wi-Fi or an earlier 3G
                        // allowance plays at once; otherwise the user is asked first.
                        if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
                            if (LIReachabilityManager.isWifiConnection(getActivity()) || LIPreferencesActivity.isAllowDownload3G(getActivity())) {
                                startPlayingAudio(v);
                            } else {
                                dialog.setTitle(R.string.alert3G_title);
                                dialog.setMessage(R.string.alert3G_message);
                                dialog.setPositiveButton(R.string.videoDialog3G_btnYES,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // Answering yes stores the 3G allowance, so later taps on
                                        // mobile data play without asking.
                                        LIPreferencesActivity.setAllowDownload3G(getActivity(),true);
                                        startPlayingAudio(v);
                                    }
                                });
                                dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null);
                                dialog.show();
                            }
                        }else {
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

    private void startPlayingAudio(final View v){
        // Starts only when a URL is set and the app is playing another URL or nothing; e.g. a
        // second tap while this stream plays shows the not-available toast.
        if (LIUtils.hasValue(urlStreaming) && (!urlStreaming.equals(((EiTBApplication)getApplication()).getRadioURLPlaying()) || !((EiTBApplication)getApplication()).isPlaying())){
            ((EiTBApplication)getApplication()).setRadioURL(urlStreaming);
            v.setEnabled(false);
            hide=false;
            dark=true;
            ((EiTBApplication)getApplication()).playAudioRun(new IEiTBPlayer(){
                @Override
                public void startingAudio() {
                    hide=false;
                    dark=false;
                    getActivityContainer().supportInvalidateOptionsMenu();
                }
            });
            getActivityContainer().supportInvalidateOptionsMenu();
            showPlayerInfo();
        }else{
            v.setEnabled(true);
            Toast.makeText(getActivity(), getString(R.string.not_available), Toast.LENGTH_LONG).show();
        }
    }

    private void showPlayerInfo(){
        if (getActivity()!=null){
            Toast.makeText(getActivity(), title + " " +  getString(R.string.live_radio), Toast.LENGTH_LONG).show();
        }
    }

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_topgaztea_list_view;
	}

    @Override
    protected void checkRadio(){
        // Disabled only when this station's URL is the one playing, playback is on and hide is
        // false; any other state enables it.
        if (LIUtils.hasValue(urlStreaming) && urlStreaming.equals(((EiTBApplication)getApplication()).getRadioURLPlaying()) && ((EiTBApplication)getApplication()).isPlaying() && !hide){
            liveBtn.setEnabled(false);
        }else {
            liveBtn.setEnabled(true);
        }
    }
}
