/*
 * Jce struct holding iType, sLanguage, iNum, iExpire and sPicUrl at tags 0 to 4 that is also an
 * Android Parcelable. Parceling reuses the Jce codec. writeToParcel stores the whole encoded
 * struct as one byte array, and CREATOR reads that array back into a fresh instance through
 * readFrom, so the Parcel layout follows writeTo and readFrom. LiveRoomBonusWinner nests an
 * instance of it at tag 0.
 */
package com.duowan.Show;

import android.os.Parcel;
import android.os.Parcelable;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveRoomBonusPrize extends JceStruct implements Cloneable, Parcelable {
    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written into the Parcel, so the flag
        // value is 0.
        return 0;
    }

    /** The struct goes into the Parcel as one Jce byte array. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(toByteArray());
    }

    public static final Parcelable.Creator<LiveRoomBonusPrize> CREATOR = new Parcelable.Creator<LiveRoomBonusPrize>() {
        public LiveRoomBonusPrize createFromParcel(Parcel in) {
            // A fresh object lets the decoded values start from the field defaults.
            // createByteArray reads back exactly the array that writeByteArray stored in
            // writeToParcel.
            LiveRoomBonusPrize o = new LiveRoomBonusPrize();
            o.readFrom(new JceInputStream(in.createByteArray()));
            return o;
        }

        public LiveRoomBonusPrize[] newArray(int size) {
            return new LiveRoomBonusPrize[size];
        }
    };

    public int iType = 0;
    public String sLanguage = "";
    public int iNum = 0;
    public int iExpire = 0;
    public String sPicUrl = "";

    public LiveRoomBonusPrize() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iType, 0);
        if (sLanguage != null) {
            _os.write(sLanguage, 1);
        }
        _os.write(iNum, 2);
        _os.write(iExpire, 3);
        if (sPicUrl != null) {
            _os.write(sPicUrl, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iType = _is.read(iType, 0, false);
        this.sLanguage = _is.readString(1, false);
        this.iNum = _is.read(iNum, 2, false);
        this.iExpire = _is.read(iExpire, 3, false);
        this.sPicUrl = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(sLanguage, "sLanguage");
        _ds.display(iNum, "iNum");
        _ds.display(iExpire, "iExpire");
        _ds.display(sPicUrl, "sPicUrl");
    }
}
