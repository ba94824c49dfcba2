/*
 * Fans each event out to the analytics managers, which are built once, on the first event, from
 * the application's LIConfig. trackEvent turns the caller into an activity and switches every
 * manager's session when that activity differs from the last one seen. It then tracks the event on
 * each manager in configuration order; a manager that throws is logged and skipped, so the others
 * still get the call. All state sits in one lazily made instance, and trackEvent is synchronized
 * so a session switch and its event never interleave with another event.
 */
package com.dormedor.aam.analysis;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dormedor.aam.LIApplication;
import com.dormedor.aam.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's events to every analytics manager named in the configuration. The caller is the
 * fragment or activity the event comes from: its activity starts the managers' session (ending
 * the previous activity's), and its class name names the event's screen. Events from a fragment
 * without an activity are dropped.
 */
public class LIAnalyticsManager {

	private static final String CLASSTAG = LIAnalyticsManager.class.getSimpleName();

	private static LIAnalyticsManager instance;

	private List<ILIAnalyticsManager> managers;
	/**
	 * Weak so that the last activity seen can still be collected; once it is, previous reads null
	 * and the next event starts a session without ending one.
	 */
	private WeakReference<Activity> currentActivity;

	private LIAnalyticsManager() {
	}

	public static synchronized LIAnalyticsManager getInstance() {
		if (instance == null) {
			instance = new LIAnalyticsManager();
		}
		return instance;
	}

	public void trackEvent(Object caller, String eventId) {
		trackEvent(caller, eventId, null, null);
	}

	public void trackEvent(Object caller, String eventId, String title) {
		trackEvent(caller, eventId, title, null);
	}

	public synchronized void trackEvent(Object caller, String eventId, String title, String source) {
		Activity activity = getActivity(caller);
		if (activity == null) {
			Log.d(CLASSTAG, "No activity to track " + eventId + " from " + caller);
			return;
		}
		List<ILIAnalyticsManager> list = getManagers(activity);
		Activity previous = currentActivity != null ? currentActivity.get() : null;
		// Events from two fragments of the same activity compare equal here, so only the first of
		// them starts a session.
		if (previous != activity) {
			for (ILIAnalyticsManager manager : list) {
				try {
					if (previous != null) {
						manager.endEvent(previous);
					}
					manager.startEvent(activity);
				} catch (RuntimeException e) {
					Log.e(CLASSTAG, manager.getClass().getSimpleName() + " could not start: " + e.getMessage(), e);
				}
			}
			// Set even when some managers failed to start, so they are not asked to start again
			// for this activity.
			currentActivity = new WeakReference<Activity>(activity);
		}
		String name = caller.getClass().getSimpleName();
		for (ILIAnalyticsManager manager : list) {
			try {
				manager.trackEvent(eventId, title, source, name);
			} catch (RuntimeException e) {
				Log.e(CLASSTAG, manager.getClass().getSimpleName() + " could not track " + eventId + ": " + e.getMessage(), e);
			}
		}
	}

	private static Activity getActivity(Object caller) {
		if (caller instanceof Fragment) {
			return ((Fragment) caller).getActivity();
		}
		if (caller instanceof Activity) {
			return (Activity) caller;
		}
		return null;
	}

	/**
	 * The managers, made the first time from the class names in the configuration; a class that
	 * cannot be made is left out.
	 */
	private List<ILIAnalyticsManager> getManagers(Context context) {
		// The list is kept even when it is empty, so a missing configuration is logged once rather
		// than on every event.
		if (managers != null) {
			return managers;
		}
		managers = new ArrayList<ILIAnalyticsManager>();
		Context application = context.getApplicationContext();
		if (!(application instanceof LIApplication) || ((LIApplication) application).getConfig() == null) {
			Log.e(CLASSTAG, "No LIApplication configuration names the analytics managers");
			return managers;
		}
		for (String className : ((LIApplication) application).getConfig().getAnalyticsManagers()) {
			try {
				// Needs a public no-arg constructor; a class that is missing, is not an
				// ILIAnalyticsManager, or is a null type ends up in the catch.
				managers.add((ILIAnalyticsManager) Class.forName(className).getConstructor().newInstance());
			} catch (Exception e) {
				Log.e(CLASSTAG, "The analytics manager " + className + " could not be made: " + e, e);
			}
		}
		return managers;
	}
}
