/*
 * Sends page views either to Google Analytics through the EasyTracker instance or to Nielsen as an
 * HTTP GET on a background thread. startEvent has to run before trackEvent, because it stores the
 * context and the tracker that trackEvent reads. While the tracker is null, even "ga" events take
 * the Nielsen path. The Nielsen path builds a content key from the cleaned event id and title,
 * puts it into the phone or tablet URL template, and sends it with the application's HttpClient.
 * endEvent does nothing.
 */
package com.sylatia.rss.analysis;

import android.app.Activity;
import android.content.Context;

import com.sylatia.rss.EiTBApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dormedor.aam.analysis.ILIAnalyticsManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Nielsen analytics manager custom implementation
 */
public class EiTBNielsenAnalyticsManager implements ILIAnalyticsManager {

    private static final String CLASSTAG = EiTBNielsenAnalyticsManager.class.getSimpleName();

    /**
     * Prefix for GA screen names; a source that already contains it is sent as it is, and
     * otherwise the site root in the source is rewritten to this prefix.
     */
    private static final String URL_GA = "http://www.broadcaster.example/app/";
    /**
     * Phone template; the {WHERE} token is replaced with the content key built in trackEvent.
     */
    private static final String URL_NIELSEN = "http://secure-uk.imrworldwide.com/cgi-bin/m?ci=YOUR_NIELSEN_CLIENT_ID&cg=0&si=http://www.broadcaster.example/app/android/?contenido={WHERE}&cc=1&ts=noscript";
    /**
     * Tablet template, chosen when LIUtils.isTablet reports a tablet; only the path segment
     * differs from the phone one.
     */
    private static final String URL_NIELSEN_TABLET = "http://secure-uk.imrworldwide.com/cgi-bin/m?ci=YOUR_NIELSEN_CLIENT_ID&cg=0&si=http://www.broadcaster.example/app/tablet_android/?contenido={WHERE}&cc=1&ts=noscript";

    /**
     * Assigned in startEvent; while it stays null, every event goes to Nielsen.
     */
    private Tracker trackerInstance = null;
    /**
     * Kept from startEvent; the Nielsen thread uses it for the tablet check and casts it to
     * Activity to reach the application's HttpClient.
     */
    private Context context;

    /**
     * Track start event
     *
     * @param context
     */
    @Override
    public void startEvent(Context context) {
        this.context = context;
        trackerInstance = EasyTracker.getInstance(context);
    }

    /**
     * Track page using google analytics or Nielsen tracking system. Event id
     * must be equals to "ga" in order to use google, if not, nielsen will be
     * used.
     */
    @Override
    public void trackEvent(final String eventId, final String title, final String source, final String name) {
        // Only the literal id "ga" together with an existing tracker selects Google Analytics; any
        // other id, including null, goes to Nielsen.
        if (trackerInstance != null && eventId != null && eventId.equals("ga")) {
            String where = "";
            // Source wins over title: a source under the site root gets that root swapped for
            // URL_GA, and with no source a title such as "kirolak" becomes URL_GA followed by
            // "kirolak".
            if (LIUtils.hasValue(source)) {
                if (source.contains(URL_GA)) {
                    where = source;
                } else {
                    where = source.replace("http://www.broadcaster.example/", URL_GA);
                }
            } else if (LIUtils.hasValue(title)) {
                where = URL_GA.concat(title);
            }
            Log.d(CLASSTAG, "GoogleAnalyticsTracker.sendView: " + LIUtils.cleanString(where));
            // When source and title are both empty, no hit is sent.
            if (LIUtils.hasValue(where)) {
                // Sets the screen-name field "&cd" on the tracker, then sends an app-view hit that
                // carries it.
                trackerInstance.set("&cd", LIUtils.cleanString(where));
                trackerInstance.send(MapBuilder.createAppView().build());
            }
        } else {
            // The request runs on its own thread so network I/O stays off the caller; any failure
            // is only logged.
            final Thread t = new Thread(){
                public void run(){
                    // Hyphens are turned into underscores after cleaning, so if the cleaners
                    // return "eu-detail" and "kirolak", the key becomes "eu_detail_kirolak".
                    final String titleCleaned = LIUtils.cleanString(LIUtils.cleanString2(title)).replaceAll("-", "_");
                    String eventIdCleanded = LIUtils.cleanString(LIUtils.cleanString2(eventId)).replaceAll("-", "_");
                    String urlNielsen;
                    // Both branches append the title the same way and differ only in the template
                    // they fill.
                    if (LIUtils.isTablet(context)) {

                        if (LIUtils.hasValue(titleCleaned)) {
                            eventIdCleanded = eventIdCleanded.concat("_" + titleCleaned);
                        }

                        // replaceAll takes a regex, so the braces of the token are escaped.
                        urlNielsen = URL_NIELSEN_TABLET.replaceAll("\\{WHERE\\}", eventIdCleanded);
                    } else {

                        if (LIUtils.hasValue(titleCleaned)) {
                            eventIdCleanded = eventIdCleanded.concat("_" + titleCleaned);
                        }

                        urlNielsen = URL_NIELSEN.replaceAll("\\{WHERE\\}", eventIdCleanded);
                    }

                    Log.d(CLASSTAG, "Nielsen: " + urlNielsen);
                    HttpClient httpClient = null;
                    try {
                        // The client comes from EiTBApplication, reached through the stored
                        // context.
                        httpClient = ((EiTBApplication) (((Activity) context).getApplication()))
                                .getHttpClient();
                        final HttpGet httpget = new HttpGet(urlNielsen);
                        final HttpResponse response = httpClient.execute(httpget);
                        final HttpEntity entity = response.getEntity();
                        // The response body is read only to log it.
                        if (entity != null) {
                            try {
                                final String responseString = LIUtils.readStream(entity.getContent());
                                Log.d(CLASSTAG, responseString);
                            } catch (final IllegalStateException e) {
                                Log.e(CLASSTAG, e.getMessage(), e);
                            }
                        }
                    } catch (final ClientProtocolException e) {
                        Log.e(CLASSTAG, e.getMessage(), e);
                    } catch (final SocketTimeoutException e) {
                        Log.e(CLASSTAG, e.getMessage(), e);
                    } catch (final IOException e) {
                        Log.e(CLASSTAG, e.getMessage(), e);
                    } finally {
                        // Runs in finally, so the connection manager is shut down after every
                        // attempt, whether it succeeded or failed.
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                }
            };
            // Starts the thread and returns right away, without waiting for the request.
            t.start();

        }
    }

    /**
     * Track end event
     *
     * @param context
     * @see com.dormedor.aam.analysis.ILIAnalyticsManager#endEvent(android.content.Context)
     */
    @Override
    public void endEvent(Context context) {

    }
}
