package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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
import java.util.Arrays;
import java.util.HashMap;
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
		HashMap<String, Object> handOff = (HashMap<String, Object>) LIResourceManager.getCache("view_" + getViewDefinition().getName());
		if (handOff != null && handOff.get("items") != null) {
			photos = new ArrayList<LIListItem>(Arrays.asList((LIListItem[]) handOff.get("items")));
			setCurrentIndex(Math.max(0, (Integer) handOff.get("position")));
		}
	}

	@Override
	protected void loadContent() {
		if (!photos.isEmpty()) {
			fillAdapter(photos);
		} else if (getSource() != null) {
			super.loadContent();
		}
	}

	@Override
	protected void fillAdapter(List<LIListItem> items) {
		photos = items;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LIImageView photo = new LIImageView(getActivity());
				photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				LIListItem item = photos.get(position);
				String image = LIUtils.hasValue(item.getImage()) ? item.getImage() : item.getThumbnail();
				try {
					photo.loadImageFromURL(new URL(image));
				} catch (MalformedURLException e) {
					photo.setImageDrawable(LIResourceManager.getImage(getActivity(), image));
				}
				container.addView(photo);
				return photo;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(getCurrentIndex(), false);
		showCaption();
	}

	private void showCaption() {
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
