/*
 * Static helpers with no shared state: blank-aware value checks, screen-size tests, resource
 * lookup by name, date formatting, label cleanup and reading a stream into a String. getI18NString
 * builds on getResourceID, which resolves names only in the app's own package.
 */
package com.dormedor.aam.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Small helpers shared by the framework and the app.
 */
public class LIUtils {

	public enum LIResourceType {
		DRAWABLE("drawable"), STRING("string");

		/**
		 * The resource type name handed to getIdentifier.
		 */
		private final String folder;

		LIResourceType(String folder) {
			this.folder = folder;
		}
	}

	public static boolean hasValue(String value) {
		// Whitespace-only strings count as empty, so " " gives false.
		return value != null && value.trim().length() > 0;
	}

	public static boolean hasValue(Object value) {
		// A String passed as an Object still gets the blank check.
		return value instanceof String ? hasValue((String) value) : value != null;
	}

	/**
	 * A position or an id: negative numbers (-1, "not found") have no value. Resource id 0 passes,
	 * and setting resource 0 shows nothing, so it still stands for "none".
	 */
	public static boolean hasValue(int value) {
		return value >= 0;
	}

	public static boolean isTablet(Context context) {
		if (context == null) {
			return false;
		}
		Configuration conf = context.getResources().getConfiguration();
		// A smallest width of 600 dp or more, or a screen size class of large or above, counts as
		// a tablet. A 360 dp device of normal size is not one.
		return conf.smallestScreenWidthDp >= 600
				|| (conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isHoneycombTablet(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isTablet(context);
	}

	public static <K, V> HashMap<K, V> duplicateMap(HashMap<K, V> map) {
		// A shallow copy: keys and values are shared with the source map, and a null map throws.
		return new HashMap<K, V>(map);
	}

	/**
	 * Decodes an image, or null when the bytes are not one.
	 */
	public static Bitmap getBitmap(Context context, InputStream in) throws IOException {
		return BitmapFactory.decodeStream(in);
	}

	public static String stringFromDate(Date date) {
		return stringFromDate(date, "dd/MM/yyyy");
	}

	public static String stringFromDate(Date date, String pattern) {
		// A null date gives an empty string rather than throwing.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * The string resource of that name in the current language, or the key itself when there is
	 * none (keys need not be valid resource names: a number, such as a category id, is taken by
	 * getIdentifier as an id, which may name no string).
	 */
	public static String getI18NString(Context context, String key) {
		int id = getResourceID(context, key, LIResourceType.STRING);
		try {
			// getIdentifier returns 0 when nothing matches, and 0 falls back to the key.
			return id != 0 ? context.getString(id) : key;
		} catch (Resources.NotFoundException e) {
			return key;
		}
	}

	/**
	 * The id of the app's resource of that name and type, or 0.
	 */
	public static int getResourceID(Context context, String name, LIResourceType type) {
		if (context == null || !hasValue(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type.folder, context.getPackageName());
	}

	public static String capitalize(String value) {
		if (!hasValue(value)) {
			return value;
		}
		// Only the first character changes: "hello world" becomes "Hello world".
		return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
	}

	/**
	 * A label fit for a tracking URL: accents removed and blanks turned into hyphens; null gives "".
	 */
	public static String cleanString(String value) {
		if (value == null) {
			return "";
		}
		// NFD splits accented letters into a base letter plus combining marks, which \p{M} then
		// strips. After trimming, each run of whitespace becomes one hyphen, so " Año  nuevo "
		// becomes "Ano-nuevo".
		String plain = Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return plain.trim().replaceAll("\\s+", "-");
	}

	/**
	 * Drops punctuation that has no place in a tracking label; null gives "".
	 */
	public static String cleanString2(String value) {
		if (value == null) {
			return "";
		}
		return value.replaceAll("[¿?¡!,;\"'()\\[\\]{}<>«»%&#*+=|]", "");
	}

	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// The stream is closed after the last read, so the caller must not reuse it. The bytes are
		// always decoded as UTF-8.
		in.close();
		return out.toString("UTF-8");
	}
}
