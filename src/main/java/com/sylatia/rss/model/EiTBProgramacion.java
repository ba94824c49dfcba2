/*
 * Feed item that adds two title strings, titleES and titleEU. Its description accessors are
 * overridden to read and write this class's own field.
 */
package com.sylatia.rss.model;

import com.dormedor.aam.model.list.feed.LIFeedItem;

public class EiTBProgramacion extends LIFeedItem {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 7552800648989678797L;
	
	private String titleES;
	private String titleEU;
	private String description;
	
	public void setTitleES(String titleES) {
		this.titleES = titleES;
	}
	
	public String getTitleES() {
		return titleES;
	}
	
	public void setTitleEU(String titleEU) {
		this.titleEU = titleEU;
	}
	
	public String getTitleEU() {
		return titleEU;
	}
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
}
