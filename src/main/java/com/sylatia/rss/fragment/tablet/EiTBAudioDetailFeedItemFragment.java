/*
 * Detail fragment for audio feed items that catches an in-page play request, checks connectivity
 * and the mobile-data preference, then hands the item's audio to the application-wide player and
 * updates a side player fragment. Requests without play=true go to the parent handler. Starting
 * playback refreshes the options menu twice: right away, and again when the player's callback
 * reports that audio has started. Setting up the pager also sends two analytics events for the
 * current item.
 */
package com.sylatia.rss.fragment.tablet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.EiTBDetailFeedItemFragment;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIUtils;

import java.util.List;

public class EiTBAudioDetailFeedItemFragment extends EiTBDetailFeedItemFragment {
	
	protected static final String HTML_FUNC_OP_PARAM_PLAY = "playAudio";
	/**
	 * Side player fragment, taken from the view fragment target on the first playback and reused
	 * after that.
	 */
	private EiTBPlayerSideViewFragment target;
	
	
	@Override
	protected boolean handleIAMOperationRequest(Uri uri) {
		boolean value = false;
		
		// Only the literal "true" starts playback. Any other value, or no parameter, falls through
		// to the parent, and returning true tells the caller the request was handled.
		if(uri.getQueryParameter(HTML_FUNC_OP_PARAM_PLAY) != null && uri.getQueryParameter(HTML_FUNC_OP_PARAM_PLAY).equals("true")) {
			playAudio();

			value = true;
		} else {
			value = super.handleIAMOperationRequest(uri);
		}
		
		return value;
	}
	
	private void playAudio() {
		if(getActivity() != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			// Three outcomes: no network shows a message, mobile data without permission asks
			// first, and Wi-Fi or permitted mobile data plays at once.
			if(LIReachabilityManager.isNetworkAvailable(getActivity())) {
				if(!LIReachabilityManager.isWifiConnection(getActivity()) && !LIPreferencesActivity.isAllowDownload3G(getActivity())) {
					dialog.setTitle(R.string.alert3G_title);
					dialog.setMessage(R.string.alert3G_message);
					dialog.setPositiveButton(R.string.videoDialog3G_btnYES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting stores the permission, so later plays over mobile data
							// skip this dialog.
							LIPreferencesActivity.setAllowDownload3G(getActivity(), true);
							
							startPlayingAudio();
						}
					});
					
					// The null listener means declining only closes the dialog and nothing plays.
					dialog.setNegativeButton(R.string.videoDialog3G_btnNO, null);
					
					dialog.show();
				} else {
					startPlayingAudio();
				}
			} else {
				dialog.setTitle(R.string.no_connection_title);
				dialog.setMessage(R.string.no_connection_message);
			
				dialog.show();
			}
		}
	}
	
	private void startPlayingAudio() {
		String audioSrc = getAudio((LIFeedItem) getCurrentItem());
		
		// Playback starts only for a non-empty source that differs from the URL already set or
		// when nothing is playing. Tapping play on the stream that is already playing shows the
		// not-available toast instead.
		if(LIUtils.hasValue(audioSrc) 
				&& (!audioSrc.equals(((EiTBApplication) getApplication()).getRadioURLPlaying())
						|| !((EiTBApplication) getApplication()).isPlaying())) {
			((EiTBApplication) getApplication()).setRadioURL(audioSrc);
			
			if(target == null && LIUtils.hasValue(getViewFragmentTarget()) && getViewFragmentTarget() instanceof EiTBPlayerSideViewFragment) {
				target = (EiTBPlayerSideViewFragment) getViewFragmentTarget();
			}
			
			if(target != null) {
				// The button is darkened while the stream loads and restored in startingAudio
				// below.
				target.darkButton(true);
			}
			
			((EiTBApplication) getApplication()).playAudioRun(new IEiTBPlayer () {

				@Override
				public void startingAudio() {
					if(target != null) {
						target.darkButton(false);
						target.refresh();
					}
					
					getActivityContainer().supportInvalidateOptionsMenu();
				}
			});
			
			getActivityContainer().supportInvalidateOptionsMenu();
			showPlayerInfo();
		} else {
			Toast.makeText(getActivity(), getString(R.string.not_available), Toast.LENGTH_LONG).show();
		}
	}
	
	private void showPlayerInfo() {
		if(getActivity() != null) {
			Toast.makeText(getActivity(), getCurrentItem().getTitle() + " " + getString(R.string.live_radio), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void setItemList(List<LIListItem> itemList) {
		super.setItemList(itemList);
		
		// The title label takes the localized category of the first item, only when a title view
		// is shown and that category has a value. The cast assumes every item is a feed item.
		if (itemList != null && !itemList.isEmpty() && isShowTitleView()) {
			LIListItem listItem = itemList.get(0);
			if (listItem != null && LIUtils.hasValue(((LIFeedItem) listItem).getCategory())) {
				titleViewLabel.setText(LIUtils.getI18NString(getActivity(), ((LIFeedItem) listItem).getCategory()));
			}
		}
	}
	
	@Override
	public void initViewPagerAdapter(){
		super.initViewPagerAdapter();
		
		trackEvent();
	}
	
	@Override
	protected void trackEvent() {
		if(getCurrentItem() != null) {
			LIAnalyticsManager.getInstance().trackEvent(this, ((EiTBApplication) getApplication()).getLocale().getLanguage() + "_detail", getCurrentItem().getTitle());
			
			// The label is language + getFrom() + title, with spaces turned into hyphens before
			// cleaning. For example, language "eu" and title "Goiz Kronika" give
			// "eu/podcast/Goiz-Kronika" before cleaning, lowercased when sent. A null title leaves
			// only the prefix.
			String label = ((EiTBApplication) getApplication()).getLocale().getLanguage() + getFrom() + (getCurrentItem().getTitle() != null ? LIUtils.cleanString(LIUtils.cleanString2(getCurrentItem().getTitle().replace(" ", "-"))) : "");
			LIAnalyticsManager.getInstance().trackEvent(this, "ga", label.toLowerCase(), null);
		}
	}
	
	/**
	 * Path segment placed between the language and the title in the tracking label; subclasses can
	 * override it.
	 */
	protected String getFrom() {
		return "/podcast/";
	}
}
