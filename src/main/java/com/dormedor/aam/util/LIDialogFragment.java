/*
 * newInstance builds a non-cancelable dialog fragment. showLoader adds it through a fragment
 * transaction, and hideLoader dismisses whatever DialogFragment is registered under the tag, not
 * necessarily this instance. The activity overloads always use TAG, the fragment overloads a
 * caller-chosen tag. Font colour and spinner style are kept in fields and applied in onStart and
 * on each setter, so they work whether set before or after the dialog exists.
 */
package com.dormedor.aam.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner with a "loading" message, shown over an activity or a fragment
 * under a tag.
 */
public class LIDialogFragment extends DialogFragment {

	public static final String TAG = "li_loader_dialog";

	/**
	 * 0 keeps the message's default colour.
	 */
	private int fontColor;
	/**
	 * 0 hides the spinner and leaves the message; any other style shows it.
	 */
	private int indicatorStyle = -1;

	public static LIDialogFragment newInstance() {
		LIDialogFragment dialog = new LIDialogFragment();
		// The user cannot dismiss the loader with the back key or an outside tap; only hideLoader
		// removes it.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(LIUtils.getI18NString(getActivity(), "li_loading"));
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyStyle();
	}

	public void showLoader(FragmentActivity activity) {
		addTo(activity.getSupportFragmentManager(), TAG);
	}

	public void hideLoader(FragmentActivity activity) {
		hide(activity.getSupportFragmentManager(), TAG);
	}

	public void showLoader(Fragment fragment, String tag) {
		if (fragment.getFragmentManager() != null) {
			addTo(fragment.getFragmentManager(), tag);
		}
	}

	public void hideLoader(Fragment fragment, String tag) {
		if (fragment.getFragmentManager() != null) {
			hide(fragment.getFragmentManager(), tag);
		}
	}

	private void addTo(FragmentManager manager, String tag) {
		// commitAllowingStateLoss lets the add go through even after the activity saved its state;
		// such an add is not part of the saved state.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	private static void hide(FragmentManager manager, String tag) {
		// The lookup is by tag, so a loader shown by another instance under the same tag is
		// dismissed too. Nothing happens when none is shown.
		Fragment shown = manager.findFragmentByTag(tag);
		if (shown instanceof DialogFragment) {
			((DialogFragment) shown).dismissAllowingStateLoss();
		}
	}

	public void setDialogFontColor(int color) {
		this.fontColor = color;
		applyStyle();
	}

	public void setLoadingIndicatorStyle(int style) {
		this.indicatorStyle = style;
		applyStyle();
	}

	private void applyStyle() {
		Dialog dialog = getDialog();
		// Before onCreateDialog has run there is no dialog, and the stored values are applied
		// later from onStart.
		if (dialog == null) {
			return;
		}
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		if (message != null && fontColor != 0) {
			message.setTextColor(fontColor);
		}
		ProgressBar bar = (ProgressBar) dialog.findViewById(android.R.id.progress);
		if (bar != null && indicatorStyle >= 0) {
			bar.setVisibility(indicatorStyle == 0 ? ProgressBar.GONE : ProgressBar.VISIBLE);
		}
	}
}
