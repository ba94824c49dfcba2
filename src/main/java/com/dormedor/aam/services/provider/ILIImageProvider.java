/*
 * Callback through which an image load hands back its decoded drawable together with the source
 * URL.
 */
package com.dormedor.aam.services.provider;

import android.graphics.drawable.BitmapDrawable;

import java.net.URL;

/**
 * Receives the image an LIImageProvider loads: null when it could not be read or decoded.
 */
public interface ILIImageProvider {

	void imageDataReady(BitmapDrawable data, URL url);
}
