package com.sylatia.rss.util;

/**
 * Constants of the app.
 */
public class EiTBConstants {

	/**
	 * The day's schedule of each channel, in the order of R.array.programacion_channels; {DATE}
	 * is the day as yyyy-MM-dd.
	 */
	public static final String[] URL_PROGRAMACION = {
		"http://www.broadcaster.example/ws/mobile/getProgramacion/canal/etb1/fecha/{DATE}/",
		"http://www.broadcaster.example/ws/mobile/getProgramacion/canal/etb2/fecha/{DATE}/",
		"http://www.broadcaster.example/ws/mobile/getProgramacion/canal/etb3/fecha/{DATE}/",
		"http://www.broadcaster.example/ws/mobile/getProgramacion/canal/etb4/fecha/{DATE}/",
		"http://www.broadcaster.example/ws/mobile/getProgramacion/canal/ei/fecha/{DATE}/"
	};
}
