/*
 * Static wrapper over android.util.Log in which every call first checks the public enabled switch,
 * so setting it to false silences all framework logging. String.valueOf turns a null tag or
 * message into "null".
 */
package com.dormedor.aam.util;

/**
 * The framework's log: android.util.Log with null messages allowed (many callers pass
 * e.getMessage()).
 */
public class Log {

	public static boolean enabled = true;

	public static void d(String tag, String msg) {
		if (enabled) android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable t) {
		if (enabled) android.util.Log.d(String.valueOf(tag), String.valueOf(msg), t);
	}

	public static void e(String tag, String msg) {
		if (enabled) android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		if (enabled) android.util.Log.e(String.valueOf(tag), String.valueOf(msg), t);
	}
}
