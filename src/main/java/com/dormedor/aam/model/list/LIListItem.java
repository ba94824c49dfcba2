/*
 * Holds a list entry's display and navigation fields behind plain getters and setters, and carries
 * them between components in a Parcel. The Parcel constructor and writeToParcel share one fixed
 * field order, and CREATOR is how Android rebuilds an item from a parcel.
 */
package com.dormedor.aam.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An item of a list: its title and subtitle, the source it points to (an id or a URL), the view
 * that opens it, a lead and its images (URLs or local drawable names). It travels through a
 * Parcel, where subclasses write their own fields after these, and it is Serializable so that
 * cached and favorite feeds can be kept.
 */
public class LIListItem implements Parcelable, Serializable {

	/**
	 * Kept fixed so that items saved by serialization still read back after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String source;
	private String viewName;
	private String lead;
	private String image;
	private String thumbnail;

	public LIListItem() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public LIListItem(Parcel in) {
		// A field added to the class must be read here and written in writeToParcel at the same
		// position, or every later field reads the wrong value.
		title = in.readString();
		subtitle = in.readString();
		source = in.readString();
		viewName = in.readString();
		lead = in.readString();
		image = in.readString();
		thumbnail = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(source);
		dest.writeString(viewName);
		dest.writeString(lead);
		dest.writeString(image);
		dest.writeString(thumbnail);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Android looks this static field up by name to unparcel the type; it builds an LIListItem
	 * from the parcel.
	 */
	public static final Parcelable.Creator<LIListItem> CREATOR = new Parcelable.Creator<LIListItem>() {
		@Override
		public LIListItem createFromParcel(Parcel in) {
			return new LIListItem(in);
		}

		@Override
		public LIListItem[] newArray(int size) {
			return new LIListItem[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getLead() {
		return lead;
	}

	public void setLead(String lead) {
		this.lead = lead;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
