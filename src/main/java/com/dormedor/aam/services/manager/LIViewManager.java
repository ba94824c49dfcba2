/*
 * Resolves a view name through the application's configuration to a class loaded by name, then
 * wraps that class in an Intent or a new fragment instance. getView and both getFragment overloads
 * go through getViewClass, which logs and returns null on any lookup failure. As a result, every
 * public method returns null instead of throwing when the definition, its type or its class is
 * missing. The context's application context must be an LIApplication, because the lookup casts
 * it.
 */
package com.dormedor.aam.services.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormedor.aam.LIApplication;
import com.dormedor.aam.activity.LIActivity;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.model.config.LIViewDefinition;
import com.dormedor.aam.util.Log;

/**
 * Turns a view name into what shows it: an Intent (an activity of its own, or the container
 * activity holding the view's fragment) or the fragment itself. The view's type attribute names
 * its class.
 */
public class LIViewManager {

	private static final String CLASSTAG = LIViewManager.class.getSimpleName();

	/**
	 * The Intent that opens the view, or null when the configuration has no such view.
	 */
	public static Intent getView(Context context, String viewName) {
		Class<?> viewClass = getViewClass(context, viewName);
		if (viewClass == null) {
			return null;
		}
		// A class that is not an Activity, such as a fragment, opens inside LIActivity, which
		// reads the view name from the ARG_VIEW_NAME extra. An Activity subclass is started
		// directly with the same extra.
		Intent intent = new Intent(context, Activity.class.isAssignableFrom(viewClass) ? viewClass : LIActivity.class);
		intent.putExtra(LIFragment.ARG_VIEW_NAME, viewName);
		return intent;
	}

	public static LIFragment getFragment(LIViewActivity activityContainer, String viewName) {
		// The container's hosting activity supplies the context for the configuration lookup.
		return getFragment(activityContainer.getActivity(), viewName);
	}

	/**
	 * A new fragment of the view's class, with the view's name in its arguments; null when the
	 * view is unknown or is not a fragment.
	 */
	public static LIFragment getFragment(Context context, String viewName) {
		Class<?> viewClass = getViewClass(context, viewName);
		if (viewClass == null || !LIFragment.class.isAssignableFrom(viewClass)) {
			return null;
		}
		try {
			// newInstance needs a public no-argument constructor; without one, or when the
			// constructor throws, the catch below logs and returns null.
			LIFragment fragment = (LIFragment) viewClass.newInstance();
			Bundle arguments = new Bundle();
			arguments.putString(LIFragment.ARG_VIEW_NAME, viewName);
			fragment.setArguments(arguments);
			return fragment;
		} catch (Exception e) {
			Log.e(CLASSTAG, "View " + viewName + " could not be created", e);
			return null;
		}
	}

	private static Class<?> getViewClass(Context context, String viewName) {
		LIViewDefinition definition = ((LIApplication) context.getApplicationContext()).getConfig().getViewDefinition(viewName);
		if (definition == null || definition.getType() == null) {
			Log.e(CLASSTAG, "No view definition " + viewName);
			return null;
		}
		try {
			return Class.forName(definition.getType());
		} catch (ClassNotFoundException e) {
			Log.e(CLASSTAG, "No class " + definition.getType() + " for view " + viewName);
			return null;
		}
	}
}
