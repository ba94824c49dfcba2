/*
 * Shows a splash layout and moves on to the configured first view after a delay or on a tap,
 * whichever comes first. Both paths post the same Runnable to one Handler, and starting the next
 * view cancels whatever is still pending.
 */
package com.dormedor.aam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dormedor.aam.LIApplication;
import com.dormedor.aam.R;
import com.dormedor.aam.model.config.LIConfig;
import com.dormedor.aam.services.manager.LIViewManager;

/**
 * The splash: shows the splash view, then opens the first view named in the configuration
 * ("firstView") when the splash time ("splashTime", ms) is over or the splash is tapped.
 */
public class LISplashActivity extends Activity {

	protected View splashView;
	protected Handler handler;

	private final Runnable startNextActivity = new Runnable() {
		public void run() {
			startNextActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.li_splash);
		splashView = findViewById(R.id.li_splash_view);
		handler = new Handler();
		clickListener();
		prepareHandler();
	}

	/**
	 * A tap on the splash goes on at once.
	 */
	protected void clickListener() {
		splashView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.post(startNextActivity);
			}
		});
	}

	/**
	 * Goes on when the splash time is over.
	 */
	protected void prepareHandler() {
		handler.postDelayed(startNextActivity, getSplashTime());
	}

	protected long getSplashTime() {
		String time = getConfig().getAttribute("splashTime");
		// The value is read as milliseconds, and without it the splash lasts 2000 ms; a
		// non-numeric value makes parseLong throw.
		return time != null ? Long.parseLong(time) : 2000;
	}

	private LIConfig getConfig() {
		return ((LIApplication) getApplication()).getConfig();
	}

	private void startNextActivity() {
		// Removes the other pending run (tap or timer), so the next view is not started again from
		// the queue.
		handler.removeCallbacks(startNextActivity);
		Intent intent = LIViewManager.getView(this, getConfig().getAttribute("firstView"));
		// With no intent for firstView the splash stays open.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Finishing removes the splash, so going back from the first view does not return to
			// it.
			finish();
		}
	}
}
