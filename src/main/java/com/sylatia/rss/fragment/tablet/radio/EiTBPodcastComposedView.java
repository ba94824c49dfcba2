/*
 * Puts the composed view's source into the bundle under "src" before the parent adds the view
 * definition; the podcast list fragment reads it back in handleArguments.
 */
package com.sylatia.rss.fragment.tablet.radio;

import android.os.Bundle;

import com.sylatia.rss.fragment.tablet.EiTBPlayerComposedView;

public class EiTBPodcastComposedView extends EiTBPlayerComposedView {

	public static final String CLASSTAG = EiTBPodcastComposedView.class.getSimpleName();
	
	@Override
	protected void addViewDefinitionToBundle(Bundle b, String viewName) {
		b.putString("src", getSource());
		super.addViewDefinitionToBundle(b, viewName);
	}
}
