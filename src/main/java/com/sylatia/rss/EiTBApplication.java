/*
 * Holds app-wide state: the loaded EiTBConfig, one MediaPlayer for radio streams, a cookie store
 * shared by every HTTP client it builds, and a few values kept for callers. Play and stop requests
 * are posted to a Handler and run in order. playAudio stops the current stream and bumps a request
 * counter, then prepares a new player on a background thread; that player starts only if no later
 * request arrived. A phone listener registered in onCreate pauses playback during calls and
 * resumes it afterwards. The first-run flag lives in the default shared preferences.
 */
package com.sylatia.rss;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sylatia.rss.model.config.EiTBConfig;
import com.sylatia.rss.util.IEiTBPlayer;
import com.dormedor.aam.LIApplication;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class EiTBApplication extends LIApplication {

	/**
	 * The braced tokens are placeholders; nothing in this class substitutes them.
	 */
	public static final String URL_SECTIONS 			= "http://www.sylatia.com/{LOCALE}/ws/mobile/getConfig/";
	public static final String URL_RADIO_CATEGORIES 	= "";
	public static final String URL_SEARCH 				= "http://www.sylatia.com/{LOCALE}/ws/mobile/getProgramsRadio/emisora/{STATION_ID}/key/{QUERY}";
	/**
	 * Unlike the templates with a fixed host, the podcast templates also begin with a {DOMAIN}
	 * token, so the caller supplies the host along with the locale and program id.
	 */
	public static final String URL_RADIO_PODCAST 		= "{DOMAIN}/{LOCALE}/ws/mobile/getProgramAudios/id/{PROGRAM_ID}/";
	public static final String URL_RADIO_SEASON_PODCAST	= "{DOMAIN}/{LOCALE}/ws/mobile/getSeasonAudios/id_temporada/{PROGRAM_ID}/";
	
	public static final String URL_TABLET_SECTIONS 		= "http://www.sylatia.com/{LOCALE}/ws/mobile/getConfig/";
					
	public static final String EITB_FIRST_TIME_PREFS = "eitb_firstTime_preference";
	public static final int LANGUAGE_PREFERENCES = 87;
	
	private EiTBConfig eitbConfig;
	private MediaPlayer mediaPlayer;
	private String radioURL;
	/**
	 * radioURL is the next stream to play; radioURLPlaying is the URL given to the last player
	 * whose data source was set, which may still be preparing.
	 */
	private String radioURLPlaying;
	/**
	 * Milliseconds: 3 s to connect and 25 s waiting for data, both applied in getHttpClient.
	 */
	public static final int TIMEOUT_CONNECTION = 3000;
	public static final int TIMEOUT_SOCKET = 25000;
	/**
	 * Guards the lazy creation of mCookie, so two threads building clients at once end up with one
	 * store.
	 */
	private Object mLock = new Object();
	private CookieStore mCookie = null;
	/**
	 * Set when a call pauses playback, so the idle state resumes only a stream that a call paused.
	 */
	private boolean wasPlaying = false;
	private String radioFromHome = "";
	/**
	 * Stays -1 until setBtnClicked is called.
	 */
	private int btnClicked = -1;
	/**
	 * Counts play and stop requests, so a player is started only if no later request came while it
	 * was preparing.
	 */
	private int audioRequests = 0;

	// Handler that receives play and stop audio events
    private Handler mHandler = new Handler();

    @Override
	public void onCreate() {
		super.onCreate();
		
		eitbConfig = new EiTBConfig();
		  PhoneStateListener phoneStateListener = new PhoneStateListener() {
			    @Override
			    public void onCallStateChanged(int state, String incomingNumber) {
			        // Ringing and off-hook pause a playing stream. Idle calls start(), which
			        // resumes the paused player from where it stopped.
			        if (state == TelephonyManager.CALL_STATE_RINGING) {
		                //Incoming call: Pause music
			        	if (isPlaying() && mediaPlayer != null) {
			        		wasPlaying = isPlaying();
			        		mediaPlayer.pause();
			        	}else {
			        		// Ringing while silent clears the flag, so the idle state after the
			        		// call starts nothing.
			        		wasPlaying = false;
			        	}
		            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
		            	if (wasPlaying && mediaPlayer != null) {
		            		wasPlaying = false;
		            		mediaPlayer.start();
		            	}
		                //Not in call: Play music
		            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
		            	// Off-hook after a ring finds the player already paused, so wasPlaying
		            	// keeps the value the ring set.
		            	if (isPlaying() && mediaPlayer != null) {
		            		wasPlaying = isPlaying();
		            		mediaPlayer.pause();
		            	}
		                //A call is dialing, active or on hold
		            }
			        super.onCallStateChanged(state, incomingNumber);
			    }
			};
			// Registered once in onCreate; if the service is unavailable, calls do not pause
			// audio.
			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if(mgr != null) {
			    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
	}
/**
 * Returns if the application has been opened for the first time.
 * 
 * @param context The calling Activity context.
 * @return Returns if the application has been opened for the first time.
 */
    public boolean isFirstTime(Context context) {
		// A missing key defaults to true, so a fresh install reports a first run until
		// setFirstTime stores false.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	return settings.getBoolean(EITB_FIRST_TIME_PREFS, true);
    }

    /**
	 * Sets if the application has been opened for the first time or not.
	 * 
	 * @param context The calling Activity context.
	 * @param activate True.
	 */
	public void setFirstTime(Context context, boolean activate) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes before returning, so the flag is saved even if the process ends right
		// after.
		editor.putBoolean(EITB_FIRST_TIME_PREFS, activate);
		// Apply the edits!
		editor.commit();
	}
	
    public EiTBConfig getEitbConfig() {
		return eitbConfig;
	}

	public void setEitbConfig(EiTBConfig eitbConfig) {
		this.eitbConfig = eitbConfig;
	}
	
	public void setRadioURL(String url) {
		radioURL = url;
	}
	
	public String getRadioURLPlaying() {
		return radioURLPlaying;
	}
	
	/**
	 * A null player, before any stream has been prepared, counts as not playing.
	 */
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}else {
			return false;
		}
	}
	
	/**
	 * The Handler was created with the application, so playAudio runs on that thread in order with
	 * stop requests posted the same way.
	 */
	public void playAudioRun(IEiTBPlayer handler) {
        mHandler.post(new playAudioRun(handler));
	}
	
	public class playAudioRun implements Runnable {
		
		private IEiTBPlayer handler;
		
		public playAudioRun(IEiTBPlayer handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			try {
				playAudio(handler);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Runs after any play already queued. Example: play sets the counter to 1, then this stop
	 * makes it 2, so the preparing player sees 1 != 2 and is released.
	 */
	public void stopAudioRun() {
        mHandler.post(stopAudioRun);
	}
	
	public void setVolumeTo(float left, float right) {
		mediaPlayer.setVolume(left, right);
	}
	
	/**
	 * Clears every queued play and stop before posting a stop, so pending plays never run; a
	 * player already preparing is still dropped through the counter.
	 */
	public void stopForceAudioRun() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacks(stopAudioRun);
        mHandler.post(stopAudioRun);
	}
	
	/**
	 * stopAudio bumps audioRequests, and the new value becomes this request's token. The player is
	 * then built on a background thread because prepare() blocks on the network. Example: play
	 * gives token 1, and a second play before it prepares gives token 2; the first player sees 1
	 * != 2 and is released, and the second one starts.
	 */
	private void playAudio(final IEiTBPlayer handler) throws IOException {
		try {
			stopAudio();
			final int request = audioRequests;
			
			new Thread(new Runnable() {
			public void run() {
					// With no URL nothing is prepared, but the old stream is still stopped and the
					// counter has moved on.
					if (LIUtils.hasValue(radioURL)) {
						final MediaPlayer player = new MediaPlayer();
						try {
							player.setDataSource(radioURL);
							// Recorded before preparing, so it names the URL being loaded even if
							// preparation then fails.
							radioURLPlaying = radioURL;
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								public void onPrepared(MediaPlayer mp) {
									// A play or stop requested while it prepared drops this player.
									if (request != audioRequests) {
										mp.release();
										return;
									}
									// It replaces, and releases, the player stopped before it.
									if (mediaPlayer != null) {
										mediaPlayer.release();
									}
									mediaPlayer = mp;
									mp.start();
									if (handler != null) {
										handler.startingAudio();
									}
								}
							});
							// Blocks until the stream is ready, which leads to onPrepared. On an
							// error the exception is only printed, and the handler gets no
							// callback.
							player.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} catch (IllegalArgumentException e) {
			// Catches only errors raised while stopping or starting the thread; errors inside the
			// thread are caught there.
			Log.e(CLASSTAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(CLASSTAG, e.getMessage());
		}
	}
	
    /**
     * A single shared instance, so stopForceAudioRun can remove it from the queue by identity.
     */
    private Runnable stopAudioRun = new Runnable() {
        public void run() {
        	stopAudio();
        }
 
    };
	
	/**
	 * Stops a player that is playing; a player still preparing is dropped once it is prepared.
	 */
	private void stopAudio() {
		// The increment cancels the token of any player still preparing. The stopped player is
		// kept and is released only when a new player replaces it in onPrepared.
		audioRequests++;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	
	/**
	 * Builds a new client on every call. The first client's cookie store becomes the shared store
	 * and later clients adopt it, so cookies set by one request are sent by the others.
	 */
	public HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// Share a single cookie store across all clients
		synchronized (mLock) {
			if (mCookie == null) {
				Log.d(CLASSTAG, "mCookie NULL");
				mCookie = httpClient.getCookieStore();
			} else {
				Log.d(CLASSTAG, "mCookie NOT NULL");
				httpClient.setCookieStore(mCookie);
			}
		}
		showCookiesLog(httpClient);
		return httpClient;

	}
	
    /**
     * <p>
     * Shows a log with the application's cookies.
     * </p>
     * 
     * @param httpClient The application's HttpClient instance.
     */
	private void showCookiesLog(DefaultHttpClient httpClient) {
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		if (!cookies.isEmpty()) {
			for (Cookie cookie : cookies) {
				// Logs only each cookie's name and domain, not its value.
				String cookieString = cookie.getName() + "; domain=" + cookie.getDomain();
				Log.d(CLASSTAG, "showCookiesLog: " + cookieString);
			}
		}
	}
	
	public void setRadioFromHome(String radio) {
		radioFromHome = radio;
	}
	
	public String getRadioFromHome() {
		return radioFromHome;
	}
	
	public void setBtnClicked(int clicked) {
		btnClicked = clicked;
	}
	
	public int getBtnClicked() {
		return btnClicked;
	}
	
}
