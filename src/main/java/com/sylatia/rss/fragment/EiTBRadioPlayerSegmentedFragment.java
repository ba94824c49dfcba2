package com.sylatia.rss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.activity.LISegmentedViewActivity;

/**
 * Clase para las vistas con streaming de radio
 *
 */
public class EiTBRadioPlayerSegmentedFragment extends LISegmentedViewActivity {
	
	protected ImageButton playerBtn;
	/**
	 * Shows whether the top-bar player button must be hidden. It is recomputed from the
	 * application's playing state in onActivityCreated and onResume. dark is true from the moment
	 * play is requested until the stream reports it has started.
	 */
	protected boolean hide = true;
	protected boolean dark = false;
	
	@Override
	protected void setHasOptionsMenu() {
		setHasOptionsMenu(true);
	}
	

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		
		// The flag is set before calling super, so it already holds the current playing state when
		// the parent's setup runs.
		if (((EiTBApplication)getApplication()).isPlaying()){
			hide = false;
		}
		else{
			hide = true;
		}
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onResume () {
		super.onResume();
		if (((EiTBApplication)getApplication()).isPlaying()){
			// checkRadio only runs while audio is playing. The subclass uses it to disable its
			// live button when the playing URL is its own.
			checkRadio();
			hide = false;
		}
		else{
			hide = true;
		}
		// Forces onCreateOptionsMenu to run again so the player button follows the new hide value.
		getActivityContainer().supportInvalidateOptionsMenu();
		
	}
	/**
	 * En la subclase.
	 */
	protected void checkRadio(){
		//Si es sobreescrito se compara la URL de la radio con la que se este reproduciendo,
    	//y si coinciden, se desactiva el boton PlayLive
	}
	
	/**
	 * Detiene el audio y oculta el boton del player de la barra del top 
	 */
	public void stopAudio(){
				
		if (((EiTBApplication)getApplication()).isPlaying()){
			((EiTBApplication)getApplication()).stopAudioRun();
			hide = true;
			
			if (playerBtn != null) {
				playerBtn.setVisibility(View.GONE);
			}
		}
		
		getActivityContainer().supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		int icRes = R.drawable.eitb_player_btn;
		// Below Honeycomb the button is a real ImageButton found in the container and kept in
		// playerBtn. On newer versions playerBtn stays null and the menu item itself is shown or
		// hidden.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {	
			// Si tiene que mostrar el boton de PLAYER... hay que dibujar el boton!!!
			showMenuButton(menu,  R.id.menu_player, icRes, R.string.player_menu, true, 68);
			if (this.getActivityContainer().findViewById(R.id.menu_player) instanceof ImageButton) {
				playerBtn = (ImageButton)getActivityContainer().findViewById(R.id.menu_player);
				playerBtn.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		if (!hide) {
			if (playerBtn != null) {
				playerBtn.setVisibility(View.VISIBLE);
				// While dark, the button stays unselected, or the dark play icon is used, until
				// the stream has started.
				if (dark) {
					playerBtn.setSelected(false);
				}
				else {
					playerBtn.setSelected(true);
				}
			}
			else {
				// No esxiste el boton... hay que dibujarlo!!!
				
				if (dark) {
					icRes = R.drawable.bt_play_radio_dark;
				}
				else {
					icRes = R.drawable.bt_pause_radio;
				}
				showMenuButton(menu,  R.id.menu_player, icRes, R.string.player_menu, true, 68);
			}
		}
		else {
			
			if (playerBtn != null) {
				playerBtn.setVisibility(View.GONE);
			}
			else {
				// ocultar el boton... 
				hideMenuButton(menu, R.id.menu_player);
			}
			
		}
		hideMenuButton(menu, R.id.logo_hiru3);
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
        boolean status = false;
		
		switch (item.getItemId()) {
			//Opcion: Para/Play
			case R.id.menu_player:
				status = true;
				stopAudio();
			break;
			default:
			   status = super.onOptionsItemSelected(item);
			break;
		}
		
	    return status;
	}
		
	/**
	 * Cuando se destruye la actividad comprueba si tiene que parar el audio.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The radio player view keeps audio running when it is destroyed. Every other subclass
		// forces the audio to stop.
		if (!(this instanceof EiTBRadioSegmentedView)){
			
			((EiTBApplication) getApplication()).stopForceAudioRun();
		
		}
	}
	
	
	/* OVERRIDDEN METHODS :: PREFERENCES ACTIVITY */	
	
	@Override
	protected void startPreferencesActivity(Intent intent){
		// Request code 87 must match the one checked in onActivityResult. A RESULT_OK from
		// preferences finishes the hosting activity.
		startActivityForResult(intent, EiTBApplication.LANGUAGE_PREFERENCES);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == EiTBApplication.LANGUAGE_PREFERENCES) {
			if (resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}


}
