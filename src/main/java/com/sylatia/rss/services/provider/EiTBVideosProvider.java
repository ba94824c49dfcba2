/*
 * Fetches videos from one or more Brightcove playlists on a background thread and delivers them to
 * an IEiTBVideosProvider as one flat list of EiTBVideoItem. Callers set the playlist IDs, the
 * handler and the loading-dialog flag before executing the task. onPreExecute notifies the handler
 * and can show a loader. doInBackground queries each playlist and maps its videos. onPostExecute
 * hands over the list, or null on any failure, and then hides the loader. Cancelling the loader
 * dialog cancels the task.
 */
package com.sylatia.rss.services.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.brightcove.mobile.mediaapi.BCException;
import com.brightcove.mobile.mediaapi.ReadAPI;
import com.brightcove.mobile.mediaapi.model.Playlist;
import com.brightcove.mobile.mediaapi.model.Video;
import com.brightcove.mobile.mediaapi.model.enums.MediaDeliveryTypeEnum;
import com.brightcove.mobile.mediaapi.model.enums.PlaylistFieldEnum;
import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;
import com.sylatia.rss.model.list.EiTBVideoItem;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.LIDialogFragment;
import com.dormedor.aam.util.LIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;

public class EiTBVideosProvider  extends AsyncTask<Void, Void, Object> implements DialogInterface.OnCancelListener{
	
	// VARS
	private Context context;
	
	/**
	 * Comma-separated numeric playlist IDs; for example, "123,456" produces two queries.
	 */
	private String playlistsID;
	private IEiTBVideosProvider videosHandler;
	
	/**
	 * Must keep one value from execute until completion, because onPostExecute hides the dialog
	 * that onPreExecute created under the same test.
	 */
	private boolean showLoadingDialog;
	private LIDialogFragment loaderDialog;
	
	// CONSTRUCT
	public EiTBVideosProvider (Context context){
		this.context = context;
		// Runs the reachability check before doInBackground consults isNetworkAvailable.
		LIReachabilityManager.checkAvailability(context);
	}
	
	//////////////////// ASYNCTASK ////////////////////
	
	@Override
	protected void onPreExecute() {
		
		if (videosHandler != null){
			videosHandler.onPreData();
		}
		
		// The context is cast to FragmentActivity, so a loading dialog can only be requested from
		// one.
		if (showLoadingDialog && context != null){
			loaderDialog = LIDialogFragment.newInstance();
			loaderDialog.showLoader((FragmentActivity)context);
			loaderDialog.setDialogFontColor(Color.WHITE);
			loaderDialog.setLoadingIndicatorStyle(1);
		}
	}
	
	@Override
	protected Object doInBackground(Void... arg0) {
		
		Object data = null;
		
		// With no network or no IDs, the task returns null without calling the API.
		if (LIReachabilityManager.isNetworkAvailable() && LIUtils.hasValue(getPlaylistsID())){
			
			ReadAPI readApi = new ReadAPI("YOUR_BRIGHTCOVE_READ_TOKEN");
			if (readApi != null){
				
				// Selects HTTP media delivery for the URLs the API returns.
				readApi.setMediaDeliveryType(MediaDeliveryTypeEnum.HTTP);
				
				try {
					
					EnumSet<VideoFieldEnum> videoFields;
					EnumSet<PlaylistFieldEnum> playlistFields;
					
					// VIDEO
					videoFields = VideoFieldEnum.createEmptyEnumSet();
				    // Each field requested here feeds one of the EiTBVideoItem setters below, so a
				    // field left out comes back unset.
				    videoFields.add(VideoFieldEnum.ID);
				    videoFields.add(VideoFieldEnum.NAME);
				    videoFields.add(VideoFieldEnum.VIDEOSTILLURL);
				    videoFields.add(VideoFieldEnum.THUMBNAILURL);
				    videoFields.add(VideoFieldEnum.PUBLISHEDDATE);
				    videoFields.add(VideoFieldEnum.RENDITIONS);
				    videoFields.add(VideoFieldEnum.FLVURL);
				    videoFields.add(VideoFieldEnum.LONGDESCRIPTION);
				    videoFields.add(VideoFieldEnum.SHORTDESCRIPTION);
				    
				    // PLAYLIST
				    playlistFields = PlaylistFieldEnum.createEmptyEnumSet();
				    playlistFields.add(PlaylistFieldEnum.ID);
				    playlistFields.add(PlaylistFieldEnum.NAME);
				    // VIDEOIDS and VIDEOS request the playlist's video list, which the mapping
				    // loop reads through getVideos().
				    playlistFields.add(PlaylistFieldEnum.VIDEOIDS);
				    playlistFields.add(PlaylistFieldEnum.VIDEOS);
				    
				    // PLAYLIST QUERY
				    List<Playlist> allPlaylists = new ArrayList<Playlist>();
				    
					// IDs are not trimmed. With "123, 456", Long.parseLong fails on " 456", the
					// NumberFormatException is caught below, and the whole result becomes null.
					String[] idArray = getPlaylistsID().split(",");
					for (String entry : idArray){
						// Sends one request per ID, in the order listed.
						allPlaylists.add(readApi.findPlaylistById(Long.parseLong(entry), videoFields, null, playlistFields));
					}
					
					// VIDEO ITEM LIST
					List<LIListItem> videoList = new ArrayList<LIListItem>();
					EiTBVideoItem itemVideo;
					
					// Flattens playlist by playlist, keeping each playlist's video order, so a
					// video found in two playlists appears twice.
					for (Playlist playlist : allPlaylists){
						for (Video video: playlist.getVideos()){
							
							itemVideo = new EiTBVideoItem();
							
							itemVideo.setVideoID(video.getId());
							itemVideo.setTitle(video.getName());
							itemVideo.setImage(video.getVideoStillUrl());
							itemVideo.setThumbnail(video.getThumbnailUrl());
							itemVideo.setPubDate(video.getPublishedDate());
							itemVideo.setSource(video.getFlvUrl());
							itemVideo.setRenditions(video.getRenditions());
							itemVideo.setSubtitle(video.getShortDescription());
							itemVideo.setDescription(video.getLongDescription());
							
							videoList.add(itemVideo);
						}
					}
					
					// Reached only when every request and mapping succeeded, so any exception
					// discards the partial list.
					data = videoList;
					
				} catch (NumberFormatException e) {
					// Each failure is only printed; data stays null and the handler receives null.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (BCException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		if (videosHandler != null){
			// Null here means no network, no IDs, or a failed request or mapping.
			videosHandler.dataReady((List<LIListItem>)result);
		}
		
		if (showLoadingDialog && context != null){
			// loaderDialog exists only because onPreExecute ran under the same condition.
			loaderDialog.hideLoader((FragmentActivity)context);
		}
	}
	
	
	//////////////////// DIALOG LISTENER ////////////////////
	
	// Cancel Async on Dialog Cancel
	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) interrupts the background work. A cancelled AsyncTask skips onPostExecute,
		// so the handler gets no dataReady call.
		cancel(true);
	}
	
	//////////////////// GETTERS & SETTERS ////////////////////
	
	public String getPlaylistsID() {
		return playlistsID;
	}

	public void setPlaylistsID(String playlistsID) {
		this.playlistsID = playlistsID;
	}

	public IEiTBVideosProvider getVideosHandler() {
		return videosHandler;
	}

	public void setVideosHandler(IEiTBVideosProvider videosHandler) {
		this.videosHandler = videosHandler;
	}

	public boolean isShowLoadingDialog() {
		return showLoadingDialog;
	}

	public void setShowLoadingDialog(boolean showLoadingDialog) {
		this.showLoadingDialog = showLoadingDialog;
	}
}
