/*
 * A Parcelable carrying who is being reported and what: a type, a text, the avatar URL, the
 * nickname and two ids. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: an int, three Strings, then two longs. Any change to one side needs
 * the same change to the other.
 */
package com.dallevex.niko.common.widget.report;

import android.os.Parcel;
import android.os.Parcelable;

/** Who is reported, and what (his avatar, his nickname, a text of his). */
public class NikoReportData implements Parcelable {
    private int reportType;
    /**
     * NikoReportDialogFragment sends this text for any reason other than avatar or nickname.
     */
    private String reportTextContent;
    /**
     * NikoReportDialogFragment sends this URL for the avatar reason.
     */
    private String reportUserAvatarUrl;
    /**
     * NikoReportDialogFragment sends this name for the nickname reason.
     */
    private String reportUserNickName;
    /**
     * The reported user's id, which NikoReportDialogFragment puts into both request types.
     */
    private long reportUserUdbUserId;
    private long reportUserYomeId;

    public NikoReportData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A mismatch would put values
     * into the wrong fields.
     */
    protected NikoReportData(Parcel in) {
        reportType = in.readInt();
        reportTextContent = in.readString();
        reportUserAvatarUrl = in.readString();
        reportUserNickName = in.readString();
        reportUserUdbUserId = in.readLong();
        reportUserYomeId = in.readLong();
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getReportTextContent() {
        return reportTextContent;
    }

    public void setReportTextContent(String reportTextContent) {
        this.reportTextContent = reportTextContent;
    }

    public String getReportUserAvatarUrl() {
        return reportUserAvatarUrl;
    }

    public void setReportUserAvatarUrl(String reportUserAvatarUrl) {
        this.reportUserAvatarUrl = reportUserAvatarUrl;
    }

    public String getReportUserNickName() {
        return reportUserNickName;
    }

    public void setReportUserNickName(String reportUserNickName) {
        this.reportUserNickName = reportUserNickName;
    }

    public long getReportUserUdbUserId() {
        return reportUserUdbUserId;
    }

    public void setReportUserUdbUserId(long reportUserUdbUserId) {
        this.reportUserUdbUserId = reportUserUdbUserId;
    }

    public long getReportUserYomeId() {
        return reportUserYomeId;
    }

    public void setReportUserYomeId(long reportUserYomeId) {
        this.reportUserYomeId = reportUserYomeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads back.
        dest.writeInt(reportType);
        dest.writeString(reportTextContent);
        dest.writeString(reportUserAvatarUrl);
        dest.writeString(reportUserNickName);
        dest.writeLong(reportUserUdbUserId);
        dest.writeLong(reportUserYomeId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * CREATOR is required by Parcelable and is used when the data is read back from a Bundle, as
     * getParcelable does.
     */
    public static final Creator<NikoReportData> CREATOR = new Creator<NikoReportData>() {
        @Override
        public NikoReportData createFromParcel(Parcel in) {
            return new NikoReportData(in);
        }

        @Override
        public NikoReportData[] newArray(int size) {
            return new NikoReportData[size];
        }
    };
}
