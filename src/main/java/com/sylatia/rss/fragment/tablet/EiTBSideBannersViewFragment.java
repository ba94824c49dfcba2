package com.sylatia.rss.fragment.tablet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Side fragment with three banners. A subclass supplies each banner's image, title and subtitle,
 * and they are drawn once the activity is created.
 */
public abstract class EiTBSideBannersViewFragment extends EiTBSideViewFragment {

	private static final String CLASSTAG = EiTBSideBannersViewFragment.class.getSimpleName();

	public abstract String getImageBannerFirst();
	public abstract String getImageBannerSecond();
	public abstract String getImageBannerThird();
	
	public abstract String getTitleBannerFirst();
	public abstract String getTitleBannerSecond();
	public abstract String getTitleBannerThird();
	
	public abstract String getSubtitleBannerFirst();
	public abstract String getSubtitleBannerSecond();
	public abstract String getSubtitleBannerThird();

	/** Draw banners when activity already created
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getBanners runs before any getter is read, so a subclass can load banner data there. It
		// does nothing by default.
		getBanners();
		
		// Draw first banner info
		// and onClick event
		drawFirstBannerContainer(getView().findViewById(R.id.first_banner));

		// Draw second banner info
		// and onClick event
		drawSecondBannerContainer(getView().findViewById(R.id.second_banner));

		// Draw third banner info
		// and onClick event
		drawThirdBannerContainer(getView().findViewById(R.id.third_banner));
	}

	protected void getBanners() {

	}

	/** Draw and onclick event of the first banner container
	 * @param container
	 */
	protected void drawFirstBannerContainer(View container) {
		// A layout without this banner id is skipped, and no listener is set.
		if(container!=null){
			drawBannerContainer(container,getImageBannerFirst(), getTitleBannerFirst(), getSubtitleBannerFirst());
			
			container.setOnClickListener(getFirstBannerOnClickList());
		}
	}
	
	/** Get onclick implementation for the first banner container
	 * @return
	 */
	protected View.OnClickListener getFirstBannerOnClickList() {
		// The default listener does nothing. A subclass overrides this to react to taps.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		};
	}

	/** Draw and onclick event of the second banner container
	 * @param container
	 */
	protected void drawSecondBannerContainer(View container) {
		if(container!=null){
			drawBannerContainer(container, getImageBannerSecond(), getTitleBannerSecond(), getSubtitleBannerSecond());
			
			container.setOnClickListener(getSecondBannerOnClickList());
		}
	}
	
	/** Get onclick implementation for the second banner container
	 * @return
	 */
	protected View.OnClickListener getSecondBannerOnClickList() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		};
	}

	/** Draw and onclick event of the third banner container
	 * @param container
	 */
	protected void drawThirdBannerContainer(View container) {
		if(container!=null){
			drawBannerContainer(container, getImageBannerThird(), getTitleBannerThird(), getSubtitleBannerThird());
			
			container.setOnClickListener(getThirdBannerOnClickList());
		}
	}
	
	/** Get onclick implementation for the third banner container
	 * @return
	 */
	protected View.OnClickListener getThirdBannerOnClickList() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		};
	}

	/** 
	 * @param container
	 * @param bannerImageName
	 * @param bannerTitle
	 * @param bannerSubtitle
	 */
	protected void drawBannerContainer(View container, String bannerImageName, String bannerTitle, String bannerSubtitle) {
		LIImageView bannerImageView = (LIImageView) container.findViewById(R.id.banner_image);
		TextView bannertitleTextView = (TextView) container.findViewById(R.id.banner_title);
		TextView bannerSubtitleTextView = (TextView) container.findViewById(R.id.banner_subtitle);

		// The image name is either a URL, loaded remotely, or a local resource name. A bare name
		// such as "banner" throws MalformedURLException and falls through to the resource lookup.
		if (LIUtils.hasValue(bannerImageName)) {
			URL url = null;
			try {
				url = new URL(bannerImageName);
				bannerImageView.loadImageFromURL(url,false);
			} catch (MalformedURLException e) {
				// It's not an URL, it's a local resource
			}
			// url stays null only when the name did not parse as a URL.
			if (url == null) {
				Drawable image = LIResourceManager.getImage(getActivity(), bannerImageName);
				// If the resource is not found, the view keeps its current image.
				if (image != null) {
					bannerImageView.setImageDrawable(image);
				}
			}
		}

		
		// Add title of the item to TextView
		if (bannertitleTextView != null && LIUtils.hasValue(bannerTitle)) {
			bannertitleTextView.setText(bannerTitle);
		}

		// Add subtitle of the item to TextView
		if (bannerSubtitleTextView != null && LIUtils.hasValue(bannerSubtitle)) {
			bannerSubtitleTextView.setText(bannerSubtitle);
		}
	}

}
