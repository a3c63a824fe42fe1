/*
 * Parcelable creator that rebuilds a PluginItem from a parcel and makes arrays of the requested
 * size with null entries.
 */
package com.android.tcplugins.FileSystem;

import android.os.Parcel;
import android.os.Parcelable;

class PluginItemCreator implements Parcelable.Creator<PluginItem> {

	public PluginItem createFromParcel(Parcel in) {
		return new PluginItem(in);
	}

	public PluginItem[] newArray(int size) {
		return new PluginItem[size];
	}

}
