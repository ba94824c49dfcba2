/*
 * Loads the app-wide configuration from the config.xml asset once when the process starts, and
 * keeps the locale the user picked. Activities and fragments read both through getConfig and
 * getLocale. Reachability is checked before the configuration is read.
 */
package com.dormedor.aam;

import android.app.Application;

import com.dormedor.aam.model.config.LIConfig;
import com.dormedor.aam.services.manager.LIReachabilityManager;
import com.dormedor.aam.util.Log;

import java.io.InputStream;
import java.util.Locale;

/**
 * The framework's application: reads the app's configuration (assets/config.xml) when it starts,
 * and holds the locale the user chose.
 */
public class LIApplication extends Application {

	protected static final String CLASSTAG = LIApplication.class.getSimpleName();
	public static final String CONFIG_ASSET = "config.xml";

	private LIConfig config;
	private Locale locale;

	@Override
	public void onCreate() {
		super.onCreate();
		LIReachabilityManager.checkAvailability(this);
		try {
			InputStream in = getAssets().open(CONFIG_ASSET);
			try {
				config = LIConfig.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(CLASSTAG, "The configuration could not be read: " + e.getMessage(), e);
			config = new LIConfig();
		}
	}

	public LIConfig getConfig() {
		return config;
	}

	public Locale getLocale() {
		// A null locale means the user has chosen none, so the device default is returned.
		return locale != null ? locale : Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
