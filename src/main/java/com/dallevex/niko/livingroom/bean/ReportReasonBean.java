package com.dallevex.niko.livingroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reason a user can give when reporting; negative ids are the app's own kinds (nickname,
 * avatar, chat, image, other), positive ids come from the server.
 */
public class ReportReasonBean implements Parcelable {
    private int id;
    private String reason;

    public ReportReasonBean(int id, String reason) {
        this.id = id;
        this.reason = reason;
    }

    protected ReportReasonBean(Parcel in) {
        id = in.readInt();
        reason = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportReasonBean> CREATOR = new Creator<ReportReasonBean>() {
        @Override
        public ReportReasonBean createFromParcel(Parcel in) {
            return new ReportReasonBean(in);
        }

        @Override
        public ReportReasonBean[] newArray(int size) {
            return new ReportReasonBean[size];
        }
    };
}
