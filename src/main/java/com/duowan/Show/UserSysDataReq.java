/*
 * Gathers account, device, locale and profile data into one nineteen-field Jce request, tagged 0
 * through 18 in declaration order, with the nested UserId last at tag 18. writeTo skips each null
 * string and a null tId, while ints and longs are always written. readFrom walks the tags in the
 * same rising order and decodes tId through a static UserId shared by all instances. equals,
 * hashCode and display list the same nineteen fields, so a new field needs the next free tag and a
 * place in all five methods.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserSysDataReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserSysDataReq extends JceStruct implements Cloneable {

    /**
     * Unlike the other requests here, tId is the last field rather than the first, so its tag is
     * 18, not 0.
     */
    public int iAccountType = 0;
    public String sCountryCode = "";
    public String sDeviceInfo = "";
    public int iVersionCode = 0;
    public int iDeviceType = 0;
    public String sIp = "";
    public String sMac = "";
    public String sChannel = "";
    public long lUdbUserId = 0;
    public String sImei = "";
    public int iLcid = 0;
    public String sAvatarUrl = "";
    public String sNickName = "";
    public int iSex = 0;
    public long lBirthday = 0;
    public int iSexSecrecy = 0;
    /**
     * iLx and iLy are plain ints at tags 16 and 17, always written and 0 when unset.
     */
    public int iLx = 0;
    public int iLy = 0;
    /**
     * Null until assigned, and while it is null writeTo sends no tag 18.
     */
    public UserId tId = null;

    public UserSysDataReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Writes go in strictly rising tag order from 0 to 18, the same order in which readFrom
        // reads them.
        _os.write(iAccountType, 0);
        // Eight string fields are guarded like this one, and a null string drops its tag instead
        // of being written.
        if (sCountryCode != null) {
            _os.write(sCountryCode, 1);
        }
        if (sDeviceInfo != null) {
            _os.write(sDeviceInfo, 2);
        }
        _os.write(iVersionCode, 3);
        _os.write(iDeviceType, 4);
        if (sIp != null) {
            _os.write(sIp, 5);
        }
        if (sMac != null) {
            _os.write(sMac, 6);
        }
        if (sChannel != null) {
            _os.write(sChannel, 7);
        }
        _os.write(lUdbUserId, 8);
        if (sImei != null) {
            _os.write(sImei, 9);
        }
        _os.write(iLcid, 10);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 11);
        }
        if (sNickName != null) {
            _os.write(sNickName, 12);
        }
        _os.write(iSex, 13);
        _os.write(lBirthday, 14);
        _os.write(iSexSecrecy, 15);
        _os.write(iLx, 16);
        _os.write(iLy, 17);
        if (tId != null) {
            _os.write(tId, 18);
        }
    }

    /**
     * Created on the first readFrom and reused by every later one, across all instances, as the
     * type example for tag 18.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        iAccountType = _is.read(iAccountType, 0, false);
        // Each readString result replaces its string field outright, so when tags 1, 2, 5 to 7, 9,
        // 11 or 12 are absent the earlier values are not kept.
        sCountryCode = _is.readString(1, false);
        sDeviceInfo = _is.readString(2, false);
        iVersionCode = _is.read(iVersionCode, 3, false);
        iDeviceType = _is.read(iDeviceType, 4, false);
        sIp = _is.readString(5, false);
        sMac = _is.readString(6, false);
        sChannel = _is.readString(7, false);
        // Numeric reads such as this one pass the current value as the fallback, so a missing tag
        // keeps it.
        lUdbUserId = _is.read(lUdbUserId, 8, false);
        sImei = _is.readString(9, false);
        iLcid = _is.read(iLcid, 10, false);
        sAvatarUrl = _is.readString(11, false);
        sNickName = _is.readString(12, false);
        iSex = _is.read(iSex, 13, false);
        lBirthday = _is.read(lBirthday, 14, false);
        iSexSecrecy = _is.read(iSexSecrecy, 15, false);
        iLx = _is.read(iLx, 16, false);
        iLy = _is.read(iLy, 17, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 18, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Prints the nineteen fields in tag order under their Java names, passing _level on to
        // JceDisplayer.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iAccountType, "iAccountType");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(sDeviceInfo, "sDeviceInfo");
        _ds.display(iVersionCode, "iVersionCode");
        _ds.display(iDeviceType, "iDeviceType");
        _ds.display(sIp, "sIp");
        _ds.display(sMac, "sMac");
        _ds.display(sChannel, "sChannel");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(sImei, "sImei");
        _ds.display(iLcid, "iLcid");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(sNickName, "sNickName");
        _ds.display(iSex, "iSex");
        _ds.display(lBirthday, "lBirthday");
        _ds.display(iSexSecrecy, "iSexSecrecy");
        _ds.display(iLx, "iLx");
        _ds.display(iLy, "iLy");
        _ds.display(tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserSysDataReq t = (UserSysDataReq) o;
        // Nineteen comparisons in tag order, stopping at the first mismatch.
        return JceUtil.equals(iAccountType, t.iAccountType)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(sDeviceInfo, t.sDeviceInfo)
                && JceUtil.equals(iVersionCode, t.iVersionCode)
                && JceUtil.equals(iDeviceType, t.iDeviceType)
                && JceUtil.equals(sIp, t.sIp)
                && JceUtil.equals(sMac, t.sMac)
                && JceUtil.equals(sChannel, t.sChannel)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(sImei, t.sImei)
                && JceUtil.equals(iLcid, t.iLcid)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(lBirthday, t.lBirthday)
                && JceUtil.equals(iSexSecrecy, t.iSexSecrecy)
                && JceUtil.equals(iLx, t.iLx)
                && JceUtil.equals(iLy, t.iLy)
                && JceUtil.equals(tId, t.tId);
    }

    @Override
    public int hashCode() {
        // Every field compared in equals appears here too, which keeps equal requests hashing
        // alike. Arrays.hashCode starts at 1 and, for each of the nineteen hashes, multiplies by
        // 31 and adds it.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iAccountType), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(sDeviceInfo), JceUtil.hashCode(iVersionCode), JceUtil.hashCode(iDeviceType), JceUtil.hashCode(sIp), JceUtil.hashCode(sMac), JceUtil.hashCode(sChannel), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(sImei), JceUtil.hashCode(iLcid), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(sNickName), JceUtil.hashCode(iSex), JceUtil.hashCode(lBirthday), JceUtil.hashCode(iSexSecrecy), JceUtil.hashCode(iLx), JceUtil.hashCode(iLy), JceUtil.hashCode(tId)});
    }
}
