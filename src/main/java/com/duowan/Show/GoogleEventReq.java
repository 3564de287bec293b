/*
 * Carries one Google event report: a UserId, several string fields such as versions, a timestamp
 * and a user agent, and two ints, iLat and iOpenTimes. writeTo encodes the ten fields under JCE
 * tags 0 to 9 in declaration order. Null objects and strings are skipped, while the two ints are
 * always written. readFrom reads the same tags back, decoding tId against a shared static UserId
 * prototype. writeToParcel stores the encoded bytes in an Android parcel and the CREATOR rebuilds
 * an instance from them; equals and hashCode both cover all ten fields.
 */
package com.duowan.Show;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 *    Google事件上报
 */
@SuppressWarnings("serial")
public class GoogleEventReq extends JceStruct implements Cloneable, Parcelable {


    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a plain byte array.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The JCE encoding is written as one byte array and the flag is ignored, so
        // createFromParcel must read back exactly one array.
        JceOutputStream _os = new JceOutputStream();
        writeTo(_os);
        out.writeByteArray(_os.toByteArray());
    }

    public static final Parcelable.Creator<GoogleEventReq> CREATOR = new Parcelable.Creator<GoogleEventReq>() {
        public GoogleEventReq createFromParcel(Parcel in) {
            byte[] b = in.createByteArray();
            JceInputStream _is = new JceInputStream();
            _is.warp(b);
            // The bytes are decoded into a newly constructed instance through readFrom.
            GoogleEventReq o = new GoogleEventReq();
            o.readFrom(_is);
            return o;
        }

        public GoogleEventReq[] newArray(int size) {
            return new GoogleEventReq[size];
        }
    };

    public UserId tId = null;
    public String sRdid = "";
    public String sIdType = "";
    public int iLat = 0;
    public String sAppVersion = "";
    public String sOsVersion = "";
    public String sSdkVersion = "";
    public String sTimestamp = "";
    public String sUserAgent = "";
    public int iOpenTimes = 0;

    public GoogleEventReq() {
        
        // Field initializers already ran, so these calls reassign the same defaults, with tId
        // still null.
        this.setTId(tId);
        this.setSRdid(sRdid);
        this.setSIdType(sIdType);
        this.setILat(iLat);
        this.setSAppVersion(sAppVersion);
        this.setSOsVersion(sOsVersion);
        this.setSSdkVersion(sSdkVersion);
        this.setSTimestamp(sTimestamp);
        this.setSUserAgent(sUserAgent);
        this.setIOpenTimes(iOpenTimes);
    }

    public GoogleEventReq(UserId tId,String sRdid,String sIdType,int iLat,String sAppVersion,String sOsVersion,String sSdkVersion,String sTimestamp,String sUserAgent,int iOpenTimes) {
        
        this.setTId(tId);
        this.setSRdid(sRdid);
        this.setSIdType(sIdType);
        this.setILat(iLat);
        this.setSAppVersion(sAppVersion);
        this.setSOsVersion(sOsVersion);
        this.setSSdkVersion(sSdkVersion);
        this.setSTimestamp(sTimestamp);
        this.setSUserAgent(sUserAgent);
        this.setIOpenTimes(iOpenTimes);
    }

    public UserId getTId() {
        return tId;
    }

    public void setTId(UserId tId) {
        this.tId = tId;
    }

    public String getSRdid() {
        return sRdid;
    }

    public void setSRdid(String sRdid) {
        this.sRdid = sRdid;
    }

    public String getSIdType() {
        return sIdType;
    }

    public void setSIdType(String sIdType) {
        this.sIdType = sIdType;
    }

    public int getILat() {
        return iLat;
    }

    public void setILat(int iLat) {
        this.iLat = iLat;
    }

    public String getSAppVersion() {
        return sAppVersion;
    }

    public void setSAppVersion(String sAppVersion) {
        this.sAppVersion = sAppVersion;
    }

    public String getSOsVersion() {
        return sOsVersion;
    }

    public void setSOsVersion(String sOsVersion) {
        this.sOsVersion = sOsVersion;
    }

    public String getSSdkVersion() {
        return sSdkVersion;
    }

    public void setSSdkVersion(String sSdkVersion) {
        this.sSdkVersion = sSdkVersion;
    }

    public String getSTimestamp() {
        return sTimestamp;
    }

    public void setSTimestamp(String sTimestamp) {
        this.sTimestamp = sTimestamp;
    }

    public String getSUserAgent() {
        return sUserAgent;
    }

    public void setSUserAgent(String sUserAgent) {
        this.sUserAgent = sUserAgent;
    }

    public int getIOpenTimes() {
        return iOpenTimes;
    }

    public void setIOpenTimes(int iOpenTimes) {
        this.iOpenTimes = iOpenTimes;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            // Using getClass means a subclass instance is never equal to a GoogleEventReq.
            return false;
        }

        GoogleEventReq other = (GoogleEventReq) o;

        // Every one of the ten fields must match, with ints and strings compared alike through
        // JceUtil.equals.
        return (
            JceUtil.equals(tId, other.tId)&&

            JceUtil.equals(sRdid, other.sRdid)&&

            JceUtil.equals(sIdType, other.sIdType)&&

            JceUtil.equals(iLat, other.iLat)&&

            JceUtil.equals(sAppVersion, other.sAppVersion)&&

            JceUtil.equals(sOsVersion, other.sOsVersion)&&

            JceUtil.equals(sSdkVersion, other.sSdkVersion)&&

            JceUtil.equals(sTimestamp, other.sTimestamp)&&

            JceUtil.equals(sUserAgent, other.sUserAgent)&&

            JceUtil.equals(iOpenTimes, other.iOpenTimes)
            );
    }

    @Override
    public int hashCode() {
        // Builds one hash per field in tag order and combines them, so any field that equals
        // compares also changes the hash.
        int [] ret =new int[]{JceUtil.hashCode(tId),JceUtil.hashCode(sRdid),JceUtil.hashCode(sIdType),JceUtil.hashCode(iLat),JceUtil.hashCode(sAppVersion),JceUtil.hashCode(sOsVersion),JceUtil.hashCode(sSdkVersion),JceUtil.hashCode(sTimestamp),JceUtil.hashCode(sUserAgent),JceUtil.hashCode(iOpenTimes)};
        return Arrays.hashCode(ret) ;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone throws, o stays null and null is returned.
            o =  super.clone();
        } catch(CloneNotSupportedException ex) {
            // It should not be happen!
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os){
        // A null tId is left out, so a reader sees tag 0 as absent.
        if (tId != null){
            _os.write(tId, 0);
            }
        if (sRdid != null){
            _os.write(sRdid, 1);
            }
        if (sIdType != null){
            _os.write(sIdType, 2);
            }
        // iLat is an int and is written under tag 3 even when it is 0.
        _os.write(iLat, 3);
        if (sAppVersion != null){
            _os.write(sAppVersion, 4);
            }
        if (sOsVersion != null){
            _os.write(sOsVersion, 5);
            }
        if (sSdkVersion != null){
            _os.write(sSdkVersion, 6);
            }
        if (sTimestamp != null){
            _os.write(sTimestamp, 7);
            }
        if (sUserAgent != null){
            _os.write(sUserAgent, 8);
            }
        // iOpenTimes is always written under tag 9, the last tag, which readFrom reads last as
        // well.
        _os.write(iOpenTimes, 9);
        }

    /**
     * Static and shared by every instance; it is created once and then serves as the type to
     * decode tag 0 into.
     */
    static UserId cache_tId;
    @Override
    public void readFrom(JceInputStream _is){
        if (cache_tId == null){
            cache_tId = new UserId(); 
        }

        // Tag 0 must match writeTo, and false makes the field optional on input.
        this.setTId((UserId)_is.read(cache_tId, 0, false));
        // The string tags 1, 2 and 4 to 8 must stay aligned one to one with the tags that writeTo
        // uses.
        this.setSRdid(_is.readString(1, false));
        this.setSIdType(_is.readString(2, false));
        // Passing the current iLat value selects the int overload of read for tag 3.
        this.setILat(_is.read(iLat, 3, false));
        this.setSAppVersion(_is.readString(4, false));
        this.setSOsVersion(_is.readString(5, false));
        this.setSSdkVersion(_is.readString(6, false));
        this.setSTimestamp(_is.readString(7, false));
        this.setSUserAgent(_is.readString(8, false));
        this.setIOpenTimes(_is.read(iOpenTimes, 9, false));
                    
    }
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Prints each field under its own name in tag order, with tId handed to the displayer as a
        // nested struct.
        _ds.display(tId, "tId");
        _ds.display(sRdid, "sRdid");
        _ds.display(sIdType, "sIdType");
        _ds.display(iLat, "iLat");
        _ds.display(sAppVersion, "sAppVersion");
        _ds.display(sOsVersion, "sOsVersion");
        _ds.display(sSdkVersion, "sSdkVersion");
        _ds.display(sTimestamp, "sTimestamp");
        _ds.display(sUserAgent, "sUserAgent");
        _ds.display(iOpenTimes, "iOpenTimes");
    }

    public String className() {
        // Returns the name with only the last package segment, while fullClassName adds the full
        // prefix.
        return "Show.GoogleEventReq";
    }

    public String fullClassName() {
        return "com.duowan.Show.GoogleEventReq";
    }

}
