/*
 * Callback that receives the parsed EiTBConfig, or null when loading failed.
 */
package com.sylatia.rss.services.provider;

import com.sylatia.rss.model.config.EiTBConfig;

public interface IEiTBConfigProvider {
	
	public void sectionsDataReady (EiTBConfig config);
}
