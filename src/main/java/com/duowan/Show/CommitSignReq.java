/*
 * Gathers eleven String fields and one int, iGender, into a JCE message under tags 0 to 11.
 * writeTo emits each non-null string and always emits iGender at tag 6. readFrom reads the same
 * twelve tags back in order, and display prints them with their names. There are no nested
 * structs, so no template caches are needed.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CommitSignReq extends JceStruct implements Cloneable {
    /**
     * Every string starts as an empty string, so a new instance writes all twelve tags unless a
     * caller sets some field to null.
     */
    public String sCountryCode = "";
    public String sPhoneNationCode = "";
    public String sAddress = "";
    public String sIdCardPhotos = "";
    public String sPhotos = "";
    public String sRealName = "";
    public int iGender = 0;
    public String sIdCardNum = "";
    public String sEmail = "";
    public String sPhoneNum = "";
    public String sPayoneer = "";
    public String sAgency = "";

    public CommitSignReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each null check drops that field's tag from the output; the reader treats every field as
        // optional, so the gap does not make decoding fail.
        if (sCountryCode != null) {
            _os.write(sCountryCode, 0);
        }
        if (sPhoneNationCode != null) {
            _os.write(sPhoneNationCode, 1);
        }
        if (sAddress != null) {
            _os.write(sAddress, 2);
        }
        if (sIdCardPhotos != null) {
            _os.write(sIdCardPhotos, 3);
        }
        if (sPhotos != null) {
            _os.write(sPhotos, 4);
        }
        if (sRealName != null) {
            _os.write(sRealName, 5);
        }
        // iGender is a primitive and has no null check, so tag 6 is present in every encoded
        // message.
        _os.write(iGender, 6);
        if (sIdCardNum != null) {
            _os.write(sIdCardNum, 7);
        }
        if (sEmail != null) {
            _os.write(sEmail, 8);
        }
        if (sPhoneNum != null) {
            _os.write(sPhoneNum, 9);
        }
        if (sPayoneer != null) {
            _os.write(sPayoneer, 10);
        }
        if (sAgency != null) {
            _os.write(sAgency, 11);
        }
    }

    /**
     * Strings come back through readString, while iGender passes its current value as the
     * fallback, so a missing tag 6 leaves it unchanged.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.sCountryCode = _is.readString(0, false);
        this.sPhoneNationCode = _is.readString(1, false);
        this.sAddress = _is.readString(2, false);
        this.sIdCardPhotos = _is.readString(3, false);
        this.sPhotos = _is.readString(4, false);
        this.sRealName = _is.readString(5, false);
        this.iGender = _is.read(iGender, 6, false);
        this.sIdCardNum = _is.readString(7, false);
        this.sEmail = _is.readString(8, false);
        this.sPhoneNum = _is.readString(9, false);
        this.sPayoneer = _is.readString(10, false);
        this.sAgency = _is.readString(11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(sPhoneNationCode, "sPhoneNationCode");
        _ds.display(sAddress, "sAddress");
        _ds.display(sIdCardPhotos, "sIdCardPhotos");
        _ds.display(sPhotos, "sPhotos");
        _ds.display(sRealName, "sRealName");
        _ds.display(iGender, "iGender");
        _ds.display(sIdCardNum, "sIdCardNum");
        _ds.display(sEmail, "sEmail");
        _ds.display(sPhoneNum, "sPhoneNum");
        _ds.display(sPayoneer, "sPayoneer");
        _ds.display(sAgency, "sAgency");
    }
}
