/*
 * Binds LIListItem lists to cell layouts and gives subclasses shared helpers. The constructor gets
 * a Context from the owner, either a Fragment's activity or the Context itself, and rejects any
 * other owner. The configuration getters read string attributes from an LIFragment owner and parse
 * them into booleans, floats, colours, drawables and scale types. They fall back to defaults when
 * the owner is not an LIFragment or the value is empty or invalid. drawItemThumbnail combines
 * those attributes with an item's thumbnail or image, and requestNextPage, called as each row
 * binds, triggers paging on the optional handler.
 */
package com.dormedor.aam.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.activity.LIViewActivity;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;
import com.dormedor.aam.view.LIImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * The base of the framework's adapters: the items of a list, grid or gallery, drawn with a cell
 * layout. Its owner is the fragment that shows it (or a plain Context); when the owner is an
 * LIFragment, the adapter reads its configuration from the owner's view-definition attributes.
 * With a pager handler, binding the last row asks the handler for the next page.
 */
public class LIAdapter<T extends LIListItem> extends ArrayAdapter<T> {

	private static final String CLASSTAG = LIAdapter.class.getSimpleName();

	/**
	 * One handler on the main looper, shared by all adapters; requestNextPage posts through it so
	 * paging runs outside getView.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Untyped because it is either a Fragment or a Context; getAttribute reads it only when it is
	 * an LIFragment.
	 */
	protected Object owner;

	private final int resource;
	private LIViewActivity pagerHandler;
	/** The item count at which the last page was asked for, so that it is asked once. */
	private int pageRequestedAtCount = -1;

	public LIAdapter(Object owner, int itemLayout) {
		// contextOf is static because it has to run inside the super call, before any field is
		// set.
		super(contextOf(owner), itemLayout);
		this.owner = owner;
		this.resource = itemLayout;
	}

	/**
	 * The owner's context: a fragment's activity, or the owner itself when it is a Context.
	 */
	private static Context contextOf(Object owner) {
		if (owner instanceof Fragment) {
			return ((Fragment) owner).getActivity();
		} else if (owner instanceof Context) {
			return (Context) owner;
		}
		// Any other owner, null included, fails here, so no adapter is built without a context
		// source.
		throw new IllegalArgumentException("An adapter's owner is a Fragment or a Context, not " + owner);
	}

	public LayoutInflater getInflater() {
		return LayoutInflater.from(getContext());
	}

	/**
	 * The cell layout.
	 */
	public int getResource() {
		return resource;
	}

	/**
	 * The items in adapter order (an LIListItem[], whatever T is).
	 */
	@SuppressWarnings("unchecked")
	public T[] getItemArray() {
		// Filled through getItem, so a subclass that overrides getItem and getCount decides what
		// the array holds.
		LIListItem[] items = new LIListItem[getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = getItem(i);
		}
		return (T[]) items;
	}

	/**
	 * The screen that loads the next page when the last row is shown.
	 */
	public void setPagerHandler(LIViewActivity handler) {
		this.pagerHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the cell with ArrayAdapter's own binding; subclasses
		// that bind rows themselves call requestNextPage directly.
		View view = super.getView(position, convertView, parent);
		requestNextPage(position);
		return view;
	}

	/**
	 * Called by getView for each bound row: binding the last one asks the pager handler for the
	 * next page, once per item count, after the current layout pass.
	 */
	protected void requestNextPage(int position) {
		// Example: with 20 items, binding position 19 records 20 and asks once, and binding it
		// again is ignored. Once a page brings the count to 40, binding position 39 asks again. If
		// a page adds nothing, the count stays 20 and no further request is made.
		if (pagerHandler == null || position != getCount() - 1 || getCount() == pageRequestedAtCount) {
			return;
		}
		pageRequestedAtCount = getCount();
		// Copied to a final local so the posted runnable uses the handler set now, even if
		// setPagerHandler changes it before the post runs.
		final LIViewActivity handler = pagerHandler;
		mainHandler.post(new Runnable() {
			public void run() {
				// The screen may have left its activity by the time the post runs; in that case no
				// page is loaded.
				if (handler.getActivity() != null) {
					handler.loadNextPage();
				}
			}
		});
	}

	// ------------------------------------------------------------------ configuration

	/**
	 * The owner's view-definition attribute (or the configuration's root attribute), or null when
	 * the owner is not an LIFragment.
	 */
	protected String getAttribute(String key) {
		return owner instanceof LIFragment ? ((LIFragment) owner).getAttribute(key) : null;
	}

	protected boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = getAttribute(key);
		// Boolean.parseBoolean gives true only for "true" in any case; any other non-empty value
		// gives false, not the default.
		return LIUtils.hasValue(value) ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	protected float getFloatAttribute(String key, float defaultValue) {
		String value = getAttribute(key);
		if (LIUtils.hasValue(value)) {
			try {
				return Float.parseFloat(value.trim());
			} catch (NumberFormatException e) {
				// An unparsable number is logged and the default is used.
				Log.e(CLASSTAG, "Attribute " + key + " is not a number: " + value);
			}
		}
		return defaultValue;
	}

	/**
	 * A colour attribute (#RRGGBB or #AARRGGBB), or the default when it is not set or not a colour.
	 */
	protected int getColorAttribute(String key, int defaultValue) {
		String value = getAttribute(key);
		if (LIUtils.hasValue(value)) {
			try {
				return android.graphics.Color.parseColor(value.trim());
			} catch (IllegalArgumentException e) {
				Log.e(CLASSTAG, "Attribute " + key + " is not a colour: " + value);
			}
		}
		return defaultValue;
	}

	/**
	 * An attribute naming a local image (a drawable, or an asset), as a new Drawable, or null.
	 */
	protected Drawable getImageAttribute(String key) {
		return LIResourceManager.getImage(getContext(), getAttribute(key));
	}

	/**
	 * The image shown in a thumbnail while its own loads, or when it has none (attribute
	 * "defaultThumbnail", a drawable name); null when not set.
	 */
	public Drawable getDefaultThumbnail() {
		return getImageAttribute("defaultThumbnail");
	}

	/**
	 * How thumbnails scale (attribute "thumbnailContentMode"): an ImageView.ScaleType name in any
	 * case, with or without underscores ("centerCrop", "FIT_XY"), or a content mode
	 * ("scaleToFill", "scaleAspectFit", "scaleAspectFill"); null when not set, so that the layout's
	 * own scale type stays.
	 */
	public ImageView.ScaleType getThumbnailContentMode() {
		String value = getAttribute("thumbnailContentMode");
		if (!LIUtils.hasValue(value)) {
			return null;
		}
		// Example: "Center_Crop" becomes "centercrop", which matches CENTER_CROP once its
		// underscore is removed; "FIT_XY" becomes "fitxy" and matches FIT_XY.
		String mode = value.trim().replace("_", "").toLowerCase(Locale.US);
		// The three content-mode names are checked before the enum names.
		if (mode.equals("scaletofill")) {
			return ImageView.ScaleType.FIT_XY;
		} else if (mode.equals("scaleaspectfit")) {
			return ImageView.ScaleType.FIT_CENTER;
		} else if (mode.equals("scaleaspectfill")) {
			return ImageView.ScaleType.CENTER_CROP;
		}
		for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
			if (type.name().replace("_", "").toLowerCase(Locale.US).equals(mode)) {
				return type;
			}
		}
		Log.e(CLASSTAG, "Unknown thumbnailContentMode: " + value);
		return null;
	}

	// ------------------------------------------------------------------ thumbnails

	/**
	 * Shows the item's thumbnail (else its image): a URL loads into an LIImageView, any other
	 * value is a local image's name; without one (or when the name is unknown) the default
	 * thumbnail shows.
	 */
	void drawItemThumbnail(ImageView thumbnail, LIListItem item) {
		Drawable defaultThumbnail = getDefaultThumbnail();
		// A null mode leaves the scale type the view already has.
		if (getThumbnailContentMode() != null) {
			thumbnail.setScaleType(getThumbnailContentMode());
		}
		String name = null;
		if (item != null) {
			// An empty thumbnail falls back to the image; an item with neither leaves name null or
			// empty.
			name = LIUtils.hasValue(item.getThumbnail()) ? item.getThumbnail() : item.getImage();
		}
		URL url = null;
		if (LIUtils.hasValue(name)) {
			try {
				// A value with a scheme such as http parses; a bare name such as icon_news throws
				// and is kept as a local name.
				url = new URL(name.trim());
			} catch (MalformedURLException e) {
				// Not a URL: a local image
			}
		}
		if (thumbnail instanceof LIImageView) {
			LIImageView imageView = (LIImageView) thumbnail;
			// Set before loading so the default is in place while the URL loads.
			if (defaultThumbnail != null) {
				imageView.setDefaultImage(defaultThumbnail);
			}
			if (url != null) {
				imageView.loadImageFromURL(url);
				// An item with a URL never reaches the local lookup.
				return;
			}
			Drawable local = LIResourceManager.getImage(getContext(), name);
			if (local != null) {
				imageView.setImageDrawable(local);
			} else {
				// With neither a URL nor a known local image, null is passed so LIImageView
				// decides what to show without a source.
				imageView.loadImageFromURL(null);
			}
		} else {
			// This path has no URL loading, so an item with a URL shows the default thumbnail, and
			// so does an unknown local name.
			Drawable local = url == null ? LIResourceManager.getImage(getContext(), name) : null;
			thumbnail.setImageDrawable(local != null ? local : defaultThumbnail);
		}
	}
}
