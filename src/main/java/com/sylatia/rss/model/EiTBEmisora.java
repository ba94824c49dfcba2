/*
 * List item for a station. It carries an ID, a stream URL, a resource ID and an analytics label,
 * and stores the display name as the inherited title. It is passed around as a Parcelable:
 * writeToParcel appends the four fields after the parent's data, and the Parcel constructor reads
 * them back in the same order.
 */
package com.sylatia.rss.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormedor.aam.model.list.LIListItem;

public class EiTBEmisora extends LIListItem {

	private String id;
	private String urlStreaming;
	/**
	 * Stays 0 until setResourceID is called; the four-argument constructor does not set it.
	 */
	private int resourceID = 0;
	private String gaLabel;

	public EiTBEmisora(String id, String name, String urlStreaming, String gaLabel) {
		super();

		this.id = id;
		setTitle(name);
		this.urlStreaming = urlStreaming;
		setGaLabel(gaLabel);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrlStreaming() {
		return urlStreaming;
	}

	public void setUrlStreaming(String urlStreaming) {
		this.urlStreaming = urlStreaming;
	}

	public int getResourceID() {
		return resourceID;
	}

	public void setResourceID(int resourceID) {
		this.resourceID = resourceID;
	}

	public String getGaLabel() {
		return gaLabel;
	}

	public void setGaLabel(String gaLabel) {
		this.gaLabel = gaLabel;
	}



	/**
	 * The reads must mirror writeToParcel exactly: parent data, then id, stream URL, resource ID
	 * and label. Changing either order corrupts every unparceled station.
	 */
	public EiTBEmisora(Parcel in) {
		super(in);
		setId(in.readString());
		setUrlStreaming(in.readString());
		setResourceID(in.readInt());
		setGaLabel(in.readString());
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(getId());
		dest.writeString(getUrlStreaming());
		dest.writeInt(getResourceID());
		dest.writeString(getGaLabel());
	}

	/**
	 * The Parcelable contract needs this to rebuild stations from a Parcel and to allocate arrays
	 * of them.
	 */
	public static final Parcelable.Creator<EiTBEmisora> CREATOR = new Parcelable.Creator<EiTBEmisora>() {
		@Override
		public EiTBEmisora createFromParcel(Parcel in) {
			return new EiTBEmisora(in);
		}

		@Override
		public EiTBEmisora[] newArray(int size) {
			return new EiTBEmisora[size];
		}
	};

}
