/*
 * Flattens an entry into a Parcel and rebuilds it field by field. The Parcel constructor must read
 * exactly the sequence that writeToParcel writes, because the parcel carries no field names.
 */
package com.android.tcplugins.FileSystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a list that crosses the binder: a connection at the root or a file on a server.
 */
public class PluginItem implements Parcelable {
    public String name="";
    public String info=null;
    public int flags=0;
    public int permissions=0;
    public long size=-1;
    public long lastModified=-1;
    public int attributes=0;
    public boolean directory=false;
    public String extraInfo=null;

    public static final Parcelable.Creator<PluginItem> CREATOR=new PluginItemCreator();

    public PluginItem() {
    }

    PluginItem(Parcel in) {
        name=in.readString();
        info=in.readString();
        flags=in.readInt();
        permissions=in.readInt();
        size=in.readLong();
        lastModified=in.readLong();
        attributes=in.readInt();
        // The boolean travels as an int, and any nonzero value reads as true.
        directory=in.readInt()!=0;
        extraInfo=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(info);
        // The flags parameter shadows the field, so this.flags is needed to write the item's own
        // flags.
        out.writeInt(this.flags);
        out.writeInt(permissions);
        out.writeLong(size);
        out.writeLong(lastModified);
        out.writeInt(attributes);
        out.writeInt(directory?1:0);
        out.writeString(extraInfo);
    }
}
