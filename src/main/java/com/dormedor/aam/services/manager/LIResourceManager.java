/*
 * Serves images and feeds from static caches shared by the whole process. Decoded bitmaps go in a
 * size-bounded LruCache, PNG files in a folder of the app's cache directory named by a hash of the
 * cache name, feeds in a map, and other values in a generic object map. Each store has its own
 * lock (the LruCache's own locking, diskLock, and each map's monitor), so callers on different
 * threads need no coordination. Entries leave only by LruCache eviction or by explicit removal.
 */
package com.dormedor.aam.services.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's resources and caches: local images by name, downloaded images (in memory or on
 * disk), feeds by name (in memory), and a plain in-memory map through which views hand values to
 * the views they open. Everything here may be called from any thread.
 */
public class LIResourceManager {

	private static final String CLASSTAG = LIResourceManager.class.getSimpleName();

	private static final String IMAGE_CACHE_DIR = "li_images";

	public enum CacheType {
		MEMORY, DISK
	}

	/** Decoded images by cache name, bounded by their size in bytes (an eighth of the heap). */
	private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		// Sizes must be in the same unit as the limit, bytes: a 100 by 100 ARGB_8888 bitmap has
		// 400 row bytes and counts as 40000, and a 64 MB heap limit gives an 8 MB budget. Math.min
		// keeps a very large maxMemory from overflowing the int.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Serializes every read and write in the image folder, so a decode never runs during a write
	 * here.
	 */
	private static final Object diskLock = new Object();
	private static final Map<String, LIFeed> feeds = new HashMap<String, LIFeed>();
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	/**
	 * A local image: the drawable resource of that name (with or without a file extension), else
	 * the asset file of that name; null when there is neither.
	 */
	public static Drawable getImage(Context context, String name) {
		if (context == null || !LIUtils.hasValue(name)) {
			return null;
		}
		int id = LIUtils.getResourceID(context, name, LIUtils.LIResourceType.DRAWABLE);
		// logo.png is looked up as logo.png, then as logo; the test for a dot past index 0 leaves
		// a name whose only dot is its first character untouched.
		if (id == 0 && name.lastIndexOf('.') > 0) {
			id = LIUtils.getResourceID(context, name.substring(0, name.lastIndexOf('.')), LIUtils.LIResourceType.DRAWABLE);
		}
		if (id != 0) {
			return context.getResources().getDrawable(id);
		}
		try {
			// When no resource matches, the name is tried as an asset path; a missing asset or an
			// undecodable file gives null.
			InputStream in = context.getAssets().open(name);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The image cached under that name, as a new BitmapDrawable, or null.
	 */
	public static Drawable getImage(Context context, String cacheName, CacheType type) {
		if (!LIUtils.hasValue(cacheName)) {
			return null;
		}
		Bitmap bitmap;
		if (type == CacheType.DISK) {
			File file = getImageFile(context, cacheName);
			if (file == null) {
				return null;
			}
			synchronized (diskLock) {
				bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
			}
		} else {
			// A memory hit wraps the cached Bitmap itself, so every drawable made from it shares
			// those pixels; a disk hit decodes a new Bitmap on each call.
			bitmap = images.get(cacheName);
		}
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context != null ? context.getResources() : null, bitmap);
	}

	/**
	 * Keeps the image under that name; a null image or name is ignored.
	 */
	public static void cacheImage(Context context, BitmapDrawable image, String cacheName, CacheType type) {
		if (image == null || image.getBitmap() == null || !LIUtils.hasValue(cacheName)) {
			return;
		}
		if (type != CacheType.DISK) {
			images.put(cacheName, image.getBitmap());
			return;
		}
		File file = getImageFile(context, cacheName);
		if (file == null) {
			return;
		}
		synchronized (diskLock) {
			File dir = file.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				Log.e(CLASSTAG, "The image cache folder could not be made: " + dir);
				return;
			}
			File temp = new File(dir, file.getName() + ".tmp");
			try {
				OutputStream out = new FileOutputStream(temp);
				try {
					// PNG is lossless, so the quality argument is ignored and the file keeps the
					// exact pixels.
					image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				// The rename puts only a finished file under the hashed name, so a reader never
				// decodes a partial PNG.
				if (!temp.renameTo(file)) {
					throw new IOException("Could not rename " + temp + " to " + file);
				}
			} catch (IOException e) {
				Log.e(CLASSTAG, "The image " + cacheName + " could not be cached: " + e.getMessage(), e);
				temp.delete();
			}
		}
	}

	private static File getImageFile(Context context, String cacheName) {
		if (context == null || context.getCacheDir() == null) {
			return null;
		}
		return new File(new File(context.getCacheDir(), IMAGE_CACHE_DIR), hash(cacheName));
	}

	private static String hash(String value) {
		try {
			// MD5 gives 32 hex digits, so any cache name, even a URL with slashes, maps to a valid
			// fixed-length file name. If MD5 or UTF-8 is unavailable, the String hashCode in hex
			// is used instead; UnsupportedEncodingException is an IOException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(value.hashCode());
		} catch (IOException e) {
			return Integer.toHexString(value.hashCode());
		}
	}

	/**
	 * The feed cached under that name, or null.
	 */
	public static LIFeed getFeed(Context context, String cacheName) {
		if (cacheName == null) {
			return null;
		}
		synchronized (feeds) {
			return feeds.get(cacheName);
		}
	}

	/**
	 * Keeps the feed under that name; a null feed removes the entry.
	 */
	public static void cacheFeed(Context context, LIFeed feed, String cacheName) {
		// A null name is ignored, so no entry is ever stored under null.
		if (cacheName == null) {
			return;
		}
		synchronized (feeds) {
			if (feed != null) {
				feeds.put(cacheName, feed);
			} else {
				feeds.remove(cacheName);
			}
		}
	}

	/**
	 * Values go in and come out as they are, so the view that puts a value and the view that reads
	 * it share the same object.
	 */
	public static Object getCache(String key) {
		synchronized (cache) {
			return cache.get(key);
		}
	}

	public static void putCache(String key, Object value) {
		synchronized (cache) {
			cache.put(key, value);
		}
	}

	public static void removeCache(String key) {
		synchronized (cache) {
			cache.remove(key);
		}
	}
}
