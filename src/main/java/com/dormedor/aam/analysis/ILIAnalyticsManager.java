/*
 * Declares what an analytics service receives from LIAnalyticsManager: one session per activity,
 * opened and closed around the events tracked in it.
 */
package com.dormedor.aam.analysis;

import android.content.Context;

/**
 * An analytics service. Implementations are named in the app's configuration and made through
 * their public no-arg constructor; startEvent is called with an activity before its events.
 */
public interface ILIAnalyticsManager {

	void startEvent(Context context);

	void trackEvent(String eventId, String title, String source, String name);

	void endEvent(Context context);
}
