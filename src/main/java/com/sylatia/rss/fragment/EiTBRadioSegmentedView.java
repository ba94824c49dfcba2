package com.sylatia.rss.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

/**
 * Clase para las vistas del Player de Radio
 *
 */
public class EiTBRadioSegmentedView extends EiTBRadioPlayerSegmentedFragment {
	
	private ImageView radioImg;
	private Button liveBtn;
	private EiTBEmisora station;
	
	@Override
	protected void handleArguments() {
		// Without arguments, station stays null until setStation is called, and the parent's
		// argument handling is skipped too.
		if (this.getArguments() != null) {
			//Si se crea a partir de un Bundle, se obtiene la emisora
			station = this.getArguments().getParcelable("station");
			super.handleArguments();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The logo is drawn right after inflation. If station is still null, drawRadioLogo does
		// nothing and setStation draws it later.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		//Inicializa el imageView para el logo
		radioImg = (ImageView) v.findViewById(R.id.radio_image);
		//Dibuja el radio logo
		drawRadioLogo();
		
		//Obtiene el boton de play live para poder desactivarlo si se vuelve a pulsar sin detener el audio
		liveBtn  = (Button)v.findViewById(R.id.radio_live_btn);
		
		//Listener de Reproducir directo
		View.OnClickListener onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
			
				// The click can arrive while the fragment is detached. Without an activity no
				// dialog can be built.
				if (getActivity() != null) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()); 
	 	      	  		    	
		  	    	if (LIReachabilityManager.isNetworkAvailable(getActivity())) {
		  	    			
		    			// Plays at once on Wi-Fi or when mobile data streaming is already allowed.
		    			// Otherwise it asks, and accepting stores the permission so later clicks
		    			// play directly.
		    			if (LIReachabilityManager.isWifiConnection(getActivity()) || LIPreferencesActivity.isAllowDownload3G(getActivity())) {
		    				startPlayingAudio(v);
		    			} else {
		    				
		    				dialog.setTitle(R.string.alert3G_title);
		    				dialog.setMessage(R.string.alert3G_message);
		    		        dialog.setPositiveButton(R.string.videoDialog3G_btnYES, new DialogInterface.OnClickListener() { 
		    		            public void onClick(DialogInterface dialog, int whichButton) { 
		    		            	LIPreferencesActivity.setAllowDownload3G(getActivity(),true);
    	    		            	startPlayingAudio(v);
		    		            } 
		    		        }); 
		    		        // Answering no closes the dialog without playing.
		    		        dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null); 
		    		        dialog.show();
		    			}
		    			  		    	        	      
		  	        } else {	  	        	
		  	        	dialog.setTitle(R.string.no_connection_title);
		  	        	dialog.setMessage(R.string.no_connection_message);
		  	        	dialog.show();		  	        	
		  	        }
				}			
			}			
		};		
		liveBtn.setOnClickListener(onClickListener);	
		return v;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// The "musika" station hides the home icon and title. getViewLayout picks its own layout
		// for the same id.
		if (station != null && station.getId().equals("musika")) {
			Log.d(CLASSTAG, "ActionBar: hideNavigationBarTitle()");
			getActionBarHelper().setDisplayShowHomeEnabled(false);
			getActionBarHelper().setDisplayShowTitleEnabled(false);

			
		}
	}
	
	/**
	 * Requires a non-null station. If this station's URL is already playing, only the button is
	 * re-enabled. Otherwise the URL is set, the live button is disabled, and the player button
	 * shows the waiting state.
	 */
	private void startPlayingAudio(View v){
		//Comprobar que se esta reproduciendo en audio
		if (station.getUrlStreaming().equals(((EiTBApplication)getApplication()).getRadioURLPlaying())
				&& ((EiTBApplication)getApplication()).isPlaying()){
			v.setEnabled(true);
		} else {
			
			//Actualiza la URL de la radio en streaming
			((EiTBApplication)getApplication()).setRadioURL(station.getUrlStreaming());
			 v.setEnabled(false);
             
            //Activar play
            hide = false;
            // dark marks that the stream was requested but has not started yet. startingAudio
            // clears it.
            dark = true;
            if (playerBtn != null) {
            	playerBtn.setVisibility(View.VISIBLE);
                playerBtn.setSelected(false);
            }

              
             // Runs once the stream actually starts. It switches the button to the selected
             // playing state and rebuilds the menu.
             IEiTBPlayer callBack = new IEiTBPlayer() {			
     					@Override
     					public void startingAudio() {
     	   					//Activar play
   	    					hide = false;
   	    					dark = false;
   	    					if (playerBtn != null) {
   	    						playerBtn.setVisibility(View.VISIBLE);
   	    						playerBtn.setSelected(true);
   	    					}
   	    					getActivityContainer().supportInvalidateOptionsMenu();
      					}
      			};
                
      		((EiTBApplication)getApplication()).playAudioRun(callBack);
     		
      		//Modifica el menu
      		getActivityContainer().supportInvalidateOptionsMenu();
      		showPlayerInfo();
		}
	}
	
   
	/**
	 * Dibuja la imagen del logo de la radio 
	 */
	private void drawRadioLogo() {
		// Skipped when the view is not created yet, when there is no station, or when the station
		// has no drawable resource id.
		if (radioImg != null && station != null && LIUtils.hasValue(station.getResourceID())){
        	radioImg.setBackgroundResource(station.getResourceID());
		}
    }

	/**
	 * Called only while audio is playing, and needs station and liveBtn set. It never re-enables
	 * the button; stopAudio does that.
	 */
	@Override
	protected void checkRadio(){
		//Comprueba la URL de la radio con la que se este reproduciendo,
    	//y si coinciden, se desactiva el boton Escuchar directo
		if (station.getUrlStreaming().equals(((EiTBApplication)getApplication()).getRadioURLPlaying())){
			liveBtn.setEnabled(false);
		}	
				
	}
	
	@Override
	public void stopAudio(){
		super.stopAudio();
		// After stopping, the live button is enabled again so the station can be replayed.
		liveBtn.setEnabled(true);
	}
	
	
	@Override
	protected void addViewDefinitionToBundle(Bundle bundle, String viewName) {

		if (station != null) {
			// The station id and GA label are added before the parent fills in the rest of the
			// view definition.
			bundle.putString("station_id", station.getId());
			bundle.putString("url_ga", station.getGaLabel());
		}
		
		super.addViewDefinitionToBundle(bundle, viewName);
	}	
	
	@Override
	/** Se redefine para inflar diferentes layouts para musika y el resto de emisoras */
	protected int getViewLayout() {
		int layout = -1;
		
		if (station != null && station.getId().equals("musika")) {
			
			// Controllers are cleared for "musika", which uses its own layout instead of the
			// segmented one.
			setViewControllers(null);
			layout = R.layout.eitb_player_musika;
		}
		else {
			 layout = R.layout.eitb_player_segmented;
		}
		
		return layout;
	}
	
	/**
	 * Muestra un Toast indicando que se ha empezado a reproducir el stream de audio
	 */
	private void showPlayerInfo(){
		if (getActivity() != null) {
			String info = station.getTitle() + " " + getString(R.string.live_radio);
			Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
		}
	}


	public void setStation(EiTBEmisora station) {
		this.station = station;
		drawRadioLogo();
		
		// Only an attached EiTBRadioFeedViewFragment gets the new station id and GA label. It is
		// refreshed only when it has a refresh button.
		if (this.getAttachedFragment() != null && LIUtils.hasValue(this.getAttachedFragment())) {
			
			LIFragment f = (LIFragment)getFragmentManager().findFragmentByTag(
					getAttachedFragment());
			
			if (f != null) {
				if (f instanceof EiTBRadioFeedViewFragment) {
					((EiTBRadioFeedViewFragment) f).setStationID(station.getId());
					((EiTBRadioFeedViewFragment) f).setUrlGA(station.getGaLabel());
					// Refrescar solo la estacion si tiene boton de refresco....
					if (f.isRefreshButtonEnabled() || f.isRefreshButtonAsAction()) {
						f.refresh();
					}
				}
			}	
		}
		
		
	}

}
