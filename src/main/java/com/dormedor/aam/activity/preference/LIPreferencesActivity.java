/*
 * Stores two settings in the app's default SharedPreferences and shows them on a screen built in
 * code. The static getters and setters let other screens read and write the same keys without
 * opening this activity. onCreate builds a list preference and a check box bound to those keys.
 * onPreferenceChange writes each change, sets RESULT_OK and calls restartActivity, whose default
 * only finishes this screen.
 */
package com.dormedor.aam.activity.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.dormedor.aam.util.LIUtils;

import java.util.Locale;

/**
 * The preferences: the app's language and whether streams may play over mobile data. A change is
 * stored, the result is RESULT_OK and the app restarts through restartActivity().
 */
public class LIPreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * Keys in the default SharedPreferences; the widgets use the same keys, so the screen and the
	 * static accessors read one store.
	 */
	public static final String PREF_LANGUAGE = "li_language";
	public static final String PREF_ALLOW_3G = "li_allow_download_3g";

	public static String getLanguage(Context context) {
		// With no stored value, the device locale's language code is returned, which may be
		// neither "eu" nor "es".
		return prefs(context).getString(PREF_LANGUAGE, Locale.getDefault().getLanguage());
	}

	public static void setLanguage(Context context, String language) {
		// commit() writes synchronously, so the value can be read as soon as this returns.
		prefs(context).edit().putString(PREF_LANGUAGE, language).commit();
	}

	public static boolean isAllowDownload3G(Context context) {
		return prefs(context).getBoolean(PREF_ALLOW_3G, false);
	}

	public static void setAllowDownload3G(Context context, boolean allow) {
		prefs(context).edit().putBoolean(PREF_ALLOW_3G, allow).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

		ListPreference language = new ListPreference(this);
		language.setKey(PREF_LANGUAGE);
		language.setTitle(LIUtils.getI18NString(this, "li_pref_language"));
		// Entries and entry values pair by index: "Euskara" stores "eu" and "Castellano" stores
		// "es".
		language.setEntries(new CharSequence[] { "Euskara", "Castellano" });
		language.setEntryValues(new CharSequence[] { "eu", "es" });
		// The default is the current stored value (or the device language), used only while the
		// key holds no value.
		language.setDefaultValue(getLanguage(this));
		language.setOnPreferenceChangeListener(this);
		screen.addPreference(language);

		CheckBoxPreference allow3G = new CheckBoxPreference(this);
		allow3G.setKey(PREF_ALLOW_3G);
		allow3G.setTitle(LIUtils.getI18NString(this, "li_pref_allow_3g"));
		allow3G.setDefaultValue(isAllowDownload3G(this));
		allow3G.setOnPreferenceChangeListener(this);
		screen.addPreference(allow3G);

		setPreferenceScreen(screen);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (PREF_LANGUAGE.equals(preference.getKey())) {
			setLanguage(this, newValue.toString());
		} else {
			// Only two preferences are registered, so any key other than the language is the check
			// box and newValue is a Boolean.
			setAllowDownload3G(this, (Boolean) newValue);
		}
		setResult(Activity.RESULT_OK);
		restartActivity();
		// Returning true also lets the preference persist newValue under the same key.
		return true;
	}

	/**
	 * Starts the app again so the change applies everywhere; the app says how.
	 */
	protected void restartActivity() {
		// By default this only closes this screen; since the method is protected, a subclass can
		// replace it.
		finish();
	}
}
