/*
 * Shows items as swipeable full-size images in a view pager, one page per item, with the caption
 * in the title label. handleArguments takes the items handed over by the opener. loadContent shows
 * them at once, or falls back to the base class's feed loading, whose result also arrives in
 * fillAdapter. Swiping updates the current index and the caption.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos, one page per item, swiped one to the next; the caption is the photo's
 * title. The photos and the first one come from the opener (cache "view_" + this view's name),
 * or else from the source's feed.
 */
public class LISlideshowViewActivity extends LIViewActivity {

	private ViewPager viewPager;
	private List<LIListItem> photos = new ArrayList<LIListItem>();

	@Override
	protected int getViewLayout() {
		return R.layout.li_slideshow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.li_pager);
		// Keeps the base class's current index in step with the page, so the caption and a later
		// fillAdapter show the same photo.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentIndex(position);
				showCaption();
			}
		});
		return view;
	}

	@Override
	protected void handleArguments() {
		// Also sets the current index to the handed position, so the pager opens on the photo that
		// was chosen.
		photos = getHandedItems();
	}

	@Override
	protected void loadContent() {
		// Handed photos skip loading entirely; with neither photos nor a source nothing is shown.
		if (!photos.isEmpty()) {
			fillAdapter(photos);
		} else if (getSource() != null) {
			super.loadContent();
		}
	}

	@Override
	protected void fillAdapter(List<LIListItem> items) {
		photos = items;
		viewPager.setAdapter(new ItemPagerAdapter(photos) {
			@Override
			protected View createPage(int position) {
				LIImageView photo = new LIImageView(getActivity());
				photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				LIListItem item = photos.get(position);
				// Uses the full image when there is one and falls back to the thumbnail.
				String image = LIUtils.hasValue(item.getImage()) ? item.getImage() : item.getThumbnail();
				try {
					photo.loadImageFromURL(new URL(image));
				} catch (MalformedURLException e) {
					// A value that is not a URL is looked up as an image through
					// LIResourceManager.
					photo.setImageDrawable(LIResourceManager.getImage(getActivity(), image));
				}
				return photo;
			}
		});
		// Set without animation, so the pager starts on the current index instead of scrolling
		// there.
		viewPager.setCurrentItem(getCurrentIndex(), false);
		showCaption();
	}

	private void showCaption() {
		// The index check keeps an old index from reading past a shorter list.
		if (titleViewLabel != null && getCurrentIndex() < photos.size()) {
			titleViewLabel.setText(photos.get(getCurrentIndex()).getTitle());
			titleViewLabel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}
}
