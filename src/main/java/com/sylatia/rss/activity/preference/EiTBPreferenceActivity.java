/*
 * Restarts the app from its splash screen when the preferences screen asks for a restart, by
 * sending an implicit intent whose action is the splash class name and then finishing this screen.
 */
package com.sylatia.rss.activity.preference;

import android.content.Intent;

import com.sylatia.rss.activity.EiTBSplashActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;

public class EiTBPreferenceActivity extends LIPreferencesActivity {

    @Override
    protected void restartActivity() {
        Intent intent = new Intent();
        intent.setAction(EiTBSplashActivity.class.getName());
        // Only activities that declare this package-based category in the manifest match, so the
        // splash activity must declare it.
        intent.addCategory(getPackageName() + ".category.portrait");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }
}
