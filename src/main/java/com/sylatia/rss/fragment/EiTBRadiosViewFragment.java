/*
 * Builds a list of radio stations from the application's config and shares playback state with the
 * application object. On activity creation and on resume, the hide flag is set from whether audio
 * is playing, and the options menu is rebuilt so the player button matches. Clicking a station
 * either loads it into an attached EiTBRadioSegmentedView detail fragment through setStation, or
 * opens a new view with the station passed as a parcelable extra. The player menu item stops
 * playback, destroying the view forces playback to stop, and an OK result from language
 * preferences closes the host activity.
 */
package com.sylatia.rss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIVerticalTableViewActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase correspondiente a la vista segmentada de las radios.
 * 
 */
public class EiTBRadiosViewFragment extends LIVerticalTableViewActivity {

	private final static String CLASSTAG = EiTBRadiosViewFragment.class.getSimpleName();
	
	protected ImageButton playerBtn;
	/**
	 * When true, the player menu button is hidden; it is set from the application's isPlaying
	 * state in onActivityCreated and onResume, and set back to true by stopAudio.
	 */
	private boolean hide = true;
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		
		// The flag is set before the parent call, so it already reflects playback by the time the
		// base class runs its creation logic.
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
			hide = false;
		}
		else{
			hide = true;
		}
		// Invalidating makes onCreateOptionsMenu run again, so the player button picks up the hide
		// value just set.
		getActivityContainer().supportInvalidateOptionsMenu();
		
	}
	
	@Override
    protected void loadContent() {
		
		setShowLoadingDialog(false);
		
    	preLoadContent();
    	
        EiTBApplication app = ((EiTBApplication)getApplication());

		List<LIListItem> itemlist = new ArrayList<LIListItem>();
		
		// If the config or its station list is missing or empty, the adapter is filled with an
		// empty list.
		if (app.getEitbConfig() != null && app.getEitbConfig().getStations() != null && !app.getEitbConfig().getStations().isEmpty()) {
		
			for (EiTBEmisora estacion : app.getEitbConfig().getStations()) {
	
				// The drawable is looked up by station id and stored on the station, so the detail
				// view's drawRadioLogo can later set it as the logo background.
				int imgId = LIUtils.getResourceID(getActivity(), estacion.getId(), LIUtils.LIResourceType.DRAWABLE);
				estacion.setResourceID(imgId);
				
				itemlist.add(estacion);
			}
		}
		
		fillAdapter(itemlist);
		
		postLoadContent();
    }

	
	/**
	 * Carga del detail view activity padre del ViewFragment "detalle" con la informacion del item de la lista proporcionado
	 */
	@Override
	public void onFragmentTargetResume () {
		super.onFragmentTargetResume();
		

		loadDetail();
		
	}
	
	@Override
	/**
	 * Si hay Fragment detalle se carga en el; si no, se delega en la clase padre
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// List positions count header rows, so they are shifted to adapter indexes; with one
		// header, a click on list row 3 gives index 2.
		position = position - getListView().getHeaderViewsCount();
		
		Log.d(CLASSTAG, "onListItemClick - setCurrentIndex(" + position + ")");
		setCurrentIndex(position);
		
		LIFragment fragmentDetail = getViewFragmentTarget();
        if (fragmentDetail != null &&  fragmentDetail instanceof EiTBRadioSegmentedView) {

                loadDetail((EiTBRadioSegmentedView) fragmentDetail, position);
        }
        else {
        	super.onListItemClick(l, v, position, id);        	
        }
		

	}


	/**
	 * Carga un nuevo elemento en la vista detalle (Fragment)
	 * Utiliza el indice previamente establecido (currentIndex)
	 */
	@Override
	protected void loadDetail() {
		
		LIFragment fragmentDetail = getViewFragmentTarget();
        if (fragmentDetail != null &&  fragmentDetail instanceof EiTBRadioSegmentedView) {
                loadDetail((EiTBRadioSegmentedView) fragmentDetail, getCurrentIndex());
        }
        else {
        	super.loadDetail();        	
        }
		

	}
	
	private void loadDetail(EiTBRadioSegmentedView fragmentDetail, int currentIndex) {
		
		// Set CheckMode single to see last item selected
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Adding the header count turns the adapter index back into a list row; this uses
		// getCurrentIndex, which both callers have already set to the same index that is passed
		// in.
		getListView().setItemChecked(getCurrentIndex() + getListView().getHeaderViewsCount(), true);
		
		// The cast relies on loadContent having filled the adapter only with EiTBEmisora stations.
		fragmentDetail.setStation((EiTBEmisora) getAdapter().getListItemArray()[currentIndex]);
	}
	
	@Override
	protected void openViewActivity(String viewName, String source, String title, LIListItem[] itemArray, int position) {
		Intent intent = getActivityContainer().getIntent(viewName, source, title, itemArray, position, null);
		
		// The station extra is added only when there is an intent and a non-empty array, and
		// position must fall inside that array.
		if (intent != null && itemArray != null && itemArray.length > 0) {
			
			EiTBEmisora station = (EiTBEmisora) itemArray[position];
			intent.putExtra("station", (Parcelable) station); 
		}
		
		openViewActivity(intent);
    }
	
	/**
	 * Detiene el audio y oculta el boton del player de la barra del top 
	 */
	private void stopAudio(){
				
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
		// Below Honeycomb, the button is drawn explicitly and kept as an ImageButton so its
		// visibility can be toggled directly; otherwise playerBtn is left as it was, and when it
		// is null the menu item is shown or hidden instead.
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
				// The selected state is used to mark that audio is playing.
				playerBtn.setSelected(true);
			}
			else {
				// No esxiste el boton... hay que dibujarlo!!!
				icRes = R.drawable.bt_pause_radio;

				showMenuButton(menu,  R.id.menu_player, icRes, R.string.player_menu, true, 68);
			}
		}
		else {
			
			if (playerBtn != null) {
				playerBtn.setVisibility(View.GONE);
			}
			// ocultar el boton... 
			else {
				hideMenuButton(menu, R.id.menu_player);
			}
			
		}
		
		// The logo_hiru3 item is hidden on every menu build, whatever the playback state.
		hideMenuButton(menu, R.id.logo_hiru3);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
        boolean status = false;
		
		switch (item.getItemId()) {
			//Opcion: Para/Play
			case R.id.menu_player:
				status = true;
				// This menu item only stops playback; it never starts it.
				stopAudio();
			break;
			default:
			   status = super.onOptionsItemSelected(item);
			break;
		}
		
	    return status;
	}
		
	/**
	 * Cuando se destruye la actividad para el audio.
	 */
	@Override
	public void onDestroy() {
		// Playback is force-stopped each time this view is destroyed, whether or not audio is
		// playing.
		super.onDestroy();			
		((EiTBApplication) getApplication()).stopForceAudioRun();
	}

	@Override
	protected int getViewLayout() {
		
		return R.layout.eitb_radios_list_view;
	}	
	
	/* OVERRIDDEN METHODS :: PREFERENCES ACTIVITY */	
	
	@Override
	protected void startPreferencesActivity(Intent intent){
		startActivityForResult(intent, EiTBApplication.LANGUAGE_PREFERENCES);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == EiTBApplication.LANGUAGE_PREFERENCES) {
			// Any other result code, or any other request code, leaves the activity open.
			if (resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}


	@Override
	protected void trackEvent() {

		// Two events are sent: one labelled with the locale language, and one with a lowercased
		// path; with language "es", the path becomes "es/" plus the lowercased Radio string.
		LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication)getApplication()).getLocale().getLanguage(), "Radios");
		String url_ga = ((EiTBApplication)getApplication()).getLocale().getLanguage()+"/"+getString(R.string.Radio);
		LIAnalyticsManager.getInstance().trackEvent(this, "ga", url_ga.toLowerCase(), null);	    
	}
	
}
