// Stand-in for com.wlf.mediapick.entity.MediaEntity (media picker library, served by no registry):
// one picked file; index is its 1-based place in the selection order.
package com.wlf.mediapick.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEntity implements Parcelable {
    private String path;
    private String name;
    private long size;
    private int index;
    private String afterpath;
    private long aftersize;

    public MediaEntity(String path, String name, long size, int index) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.index = index;
    }

    protected MediaEntity(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        index = in.readInt();
        afterpath = in.readString();
        aftersize = in.readLong();
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(index);
        dest.writeString(afterpath);
        dest.writeLong(aftersize);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    public String getAfterpath() {
        return afterpath;
    }

    public void setAfterpath(String afterpath) {
        this.afterpath = afterpath;
    }

    public long getAftersize() {
        return aftersize;
    }

    public void setAftersize(long aftersize) {
        this.aftersize = aftersize;
    }
}
