/*
 * Holds a response with fourteen fields and encodes them as Jce tags 0 to 13, with writeTo and
 * readFrom walking the tags in the same order. It is also an Android Parcelable: writeToParcel
 * runs writeTo into a byte array and stores that array. CREATOR reads the array back, wraps it in
 * a JceInputStream and calls readFrom on a fresh object. The Parcel form and the Jce form are
 * therefore the same bytes, so changing a tag number changes both. equals, hashCode and display
 * cover all fields in declaration order.
 */
package com.duowan.Show;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryLiveRoomBonusStatusRsp: the fields its callers read and write, tagged 0 up in declaration order. It travels inside a Parcel as one Jce byte array.
 */
public class QueryLiveRoomBonusStatusRsp extends JceStruct implements Cloneable, Parcelable {

    public int iRound = 0;
    public long lLiveRoomBonusId = 0;
    /**
     * String fields start empty rather than null, so writeTo emits them by default. A null string
     * is skipped and its tag is absent from the stream.
     */
    public String sGiftId = "";
    public String sRuleUrl = "";
    public String sCartoonUrl = "";
    public String sCartoonUrlMd5 = "";
    public String sIconUrl = "";
    public String sIconUrlMd5 = "";
    public int iScore = 0;
    public int iTopScore = 0;
    public int iLevel = 0;
    public int iStatus = 0;
    public int iStep = 0;
    public String sMsg = "";

    public QueryLiveRoomBonusStatusRsp() {
    }

    public String getSIconUrl() {
        return sIconUrl;
    }

    public String getSIconUrlMd5() {
        return sIconUrlMd5;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Every tag here must match the tag the same field uses in readFrom. Numeric fields are
        // written unconditionally, while strings are written only when non-null.
        _os.write(iRound, 0);
        _os.write(lLiveRoomBonusId, 1);
        if (sGiftId != null) {
            _os.write(sGiftId, 2);
        }
        if (sRuleUrl != null) {
            _os.write(sRuleUrl, 3);
        }
        if (sCartoonUrl != null) {
            _os.write(sCartoonUrl, 4);
        }
        if (sCartoonUrlMd5 != null) {
            _os.write(sCartoonUrlMd5, 5);
        }
        if (sIconUrl != null) {
            _os.write(sIconUrl, 6);
        }
        if (sIconUrlMd5 != null) {
            _os.write(sIconUrlMd5, 7);
        }
        _os.write(iScore, 8);
        _os.write(iTopScore, 9);
        _os.write(iLevel, 10);
        _os.write(iStatus, 11);
        _os.write(iStep, 12);
        if (sMsg != null) {
            _os.write(sMsg, 13);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Numeric reads pass the field's current value as the default, so a missing tag keeps
        // whatever the object held. For an object built by CREATOR, that is the initial 0.
        iRound = _is.read(iRound, 0, false);
        lLiveRoomBonusId = _is.read(lLiveRoomBonusId, 1, false);
        // String reads take no default, so the result for a missing tag comes from readString
        // rather than from the field's initial empty string.
        sGiftId = _is.readString(2, false);
        sRuleUrl = _is.readString(3, false);
        sCartoonUrl = _is.readString(4, false);
        sCartoonUrlMd5 = _is.readString(5, false);
        sIconUrl = _is.readString(6, false);
        sIconUrlMd5 = _is.readString(7, false);
        iScore = _is.read(iScore, 8, false);
        iTopScore = _is.read(iTopScore, 9, false);
        iLevel = _is.read(iLevel, 10, false);
        iStatus = _is.read(iStatus, 11, false);
        iStep = _is.read(iStep, 12, false);
        sMsg = _is.readString(13, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRound, "iRound");
        _ds.display(lLiveRoomBonusId, "lLiveRoomBonusId");
        _ds.display(sGiftId, "sGiftId");
        _ds.display(sRuleUrl, "sRuleUrl");
        _ds.display(sCartoonUrl, "sCartoonUrl");
        _ds.display(sCartoonUrlMd5, "sCartoonUrlMd5");
        _ds.display(sIconUrl, "sIconUrl");
        _ds.display(sIconUrlMd5, "sIconUrlMd5");
        _ds.display(iScore, "iScore");
        _ds.display(iTopScore, "iTopScore");
        _ds.display(iLevel, "iLevel");
        _ds.display(iStatus, "iStatus");
        _ds.display(iStep, "iStep");
        _ds.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryLiveRoomBonusStatusRsp t = (QueryLiveRoomBonusStatusRsp) o;
        return JceUtil.equals(iRound, t.iRound)
                && JceUtil.equals(lLiveRoomBonusId, t.lLiveRoomBonusId)
                && JceUtil.equals(sGiftId, t.sGiftId)
                && JceUtil.equals(sRuleUrl, t.sRuleUrl)
                && JceUtil.equals(sCartoonUrl, t.sCartoonUrl)
                && JceUtil.equals(sCartoonUrlMd5, t.sCartoonUrlMd5)
                && JceUtil.equals(sIconUrl, t.sIconUrl)
                && JceUtil.equals(sIconUrlMd5, t.sIconUrlMd5)
                && JceUtil.equals(iScore, t.iScore)
                && JceUtil.equals(iTopScore, t.iTopScore)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(iStep, t.iStep)
                && JceUtil.equals(sMsg, t.sMsg);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts from 1 and, for each entry in order, multiplies the running value
        // by 31 and adds the next hash, so the order of entries affects the result. With only two
        // hashes, 2 and 3, it would give 31*(31+2)+3 = 1026.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRound), JceUtil.hashCode(lLiveRoomBonusId), JceUtil.hashCode(sGiftId), JceUtil.hashCode(sRuleUrl), JceUtil.hashCode(sCartoonUrl), JceUtil.hashCode(sCartoonUrlMd5), JceUtil.hashCode(sIconUrl), JceUtil.hashCode(sIconUrlMd5), JceUtil.hashCode(iScore), JceUtil.hashCode(iTopScore), JceUtil.hashCode(iLevel), JceUtil.hashCode(iStatus), JceUtil.hashCode(iStep), JceUtil.hashCode(sMsg)});
    }

    @Override
    public Object clone() {
        try {
            // Object.clone gives a shallow copy. The fields here are primitives and strings, and
            // strings cannot change, so the copy shares nothing mutable with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked error, so clone needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Serialises through writeTo, so the Parcel carries exactly the Jce encoding. The flags
        // argument is not used.
        JceOutputStream _os = new JceOutputStream();
        writeTo(_os);
        out.writeByteArray(_os.toByteArray());
    }

    public static final Parcelable.Creator<QueryLiveRoomBonusStatusRsp> CREATOR = new Parcelable.Creator<QueryLiveRoomBonusStatusRsp>() {
        public QueryLiveRoomBonusStatusRsp createFromParcel(Parcel in) {
            JceInputStream _is = new JceInputStream();
            // The byte array read here must be the one stored by writeToParcel, taken from the
            // same Parcel position.
            _is.warp(in.createByteArray());
            QueryLiveRoomBonusStatusRsp o = new QueryLiveRoomBonusStatusRsp();
            // Fills a fresh object, so a numeric tag absent from the bytes leaves that field at
            // its initial 0.
            o.readFrom(_is);
            return o;
        }

        public QueryLiveRoomBonusStatusRsp[] newArray(int size) {
            return new QueryLiveRoomBonusStatusRsp[size];
        }
    };
}
