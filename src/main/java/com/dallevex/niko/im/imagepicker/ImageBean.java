/*
 * A Parcelable description of one device image that the picker passes around; equality and hash
 * depend only on path, so two beans for the same file are equal whatever their other fields hold.
 */
package com.dallevex.niko.im.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image on the device the picker shows: its file path, name, size and time; isChecked marks
 * the picked one. Equal when the paths are equal.
 */
public class ImageBean implements Parcelable {
    public String name;
    public String path;
    public long size;
    public long addTime;
    public boolean isChecked;

    public ImageBean() {
    }

    public ImageBean(String name, String path, long size, long addTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.addTime = addTime;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other mixes the fields up.
     */
    protected ImageBean(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        addTime = in.readLong();
        isChecked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(addTime);
        // The boolean travels as an int: 1 when checked, 0 otherwise.
        dest.writeInt(isChecked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // A bean whose path is null equals nothing, not even itself.
        return o instanceof ImageBean && path != null && path.equals(((ImageBean) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash depends only on the path.
        return path == null ? 0 : path.hashCode();
    }
}
