/*
 * Carries ten fields under JCE tags 0 to 9 in declaration order: ints and longs, one UserId
 * struct, and four Strings. writeTo emits them by ascending tag, and readFrom reads them back with
 * the same tags. Numeric fields are always written and default to their current value when absent,
 * while the UserId and the Strings are left out when null. display prints all ten fields, and
 * equals and hashCode cover the same ten so they stay consistent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request RequestUpMcReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RequestUpMcReq extends JceStruct implements Cloneable {

    public int iChannelId = 0;
    public UserId tId = null;
    public long lRoomId = 0;
    public String sNick = "";
    public String sAvatarUrl = "";
    public int iSex = 0;
    public String sCountry = "";
    public int iPlatform = 0;
    public String sVersion = "";
    public int iIndex = 0;

    public RequestUpMcReq() {
    }

    /**
     * Sets all ten fields from the arguments with no validation. Passing null for tId or for a
     * String is allowed and only affects which tags writeTo emits.
     */
    public RequestUpMcReq(int iChannelId, UserId tId, long lRoomId, String sNick, String sAvatarUrl, int iSex, String sCountry, int iPlatform, String sVersion, int iIndex) {
        this.iChannelId = iChannelId;
        this.tId = tId;
        this.lRoomId = lRoomId;
        this.sNick = sNick;
        this.sAvatarUrl = sAvatarUrl;
        this.iSex = iSex;
        this.sCountry = sCountry;
        this.iPlatform = iPlatform;
        this.sVersion = sVersion;
        this.iIndex = iIndex;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Here iChannelId takes tag 0 and the UserId sits at tag 1, so a decoder must follow this
        // numbering rather than the tag 0 UserId used by the other requests.
        _os.write(iChannelId, 0);
        if (tId != null) {
            _os.write(tId, 1);
        }
        _os.write(lRoomId, 2);
        // For example, a request with sNick and sVersion null and every other field set carries
        // tags 0, 1, 2, 4, 5, 6, 7 and 9.
        if (sNick != null) {
            _os.write(sNick, 3);
        }
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 4);
        }
        _os.write(iSex, 5);
        if (sCountry != null) {
            _os.write(sCountry, 6);
        }
        _os.write(iPlatform, 7);
        if (sVersion != null) {
            _os.write(sVersion, 8);
        }
        _os.write(iIndex, 9);
    }

    /**
     * Shared template for decoding tId, built on the first readFrom.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        iChannelId = _is.read(iChannelId, 0, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 1, false);
        lRoomId = _is.read(lRoomId, 2, false);
        // The four readString calls take only a tag, so these Strings do not fall back to their
        // old values as the numeric fields do.
        sNick = _is.readString(3, false);
        sAvatarUrl = _is.readString(4, false);
        iSex = _is.read(iSex, 5, false);
        sCountry = _is.readString(6, false);
        iPlatform = _is.read(iPlatform, 7, false);
        sVersion = _is.readString(8, false);
        iIndex = _is.read(iIndex, 9, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iChannelId, "iChannelId");
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sNick, "sNick");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(iSex, "iSex");
        _ds.display(sCountry, "sCountry");
        _ds.display(iPlatform, "iPlatform");
        _ds.display(sVersion, "sVersion");
        _ds.display(iIndex, "iIndex");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestUpMcReq t = (RequestUpMcReq) o;
        return JceUtil.equals(iChannelId, t.iChannelId)
                && JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(sNick, t.sNick)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(sCountry, t.sCountry)
                && JceUtil.equals(iPlatform, t.iPlatform)
                && JceUtil.equals(sVersion, t.sVersion)
                && JceUtil.equals(iIndex, t.iIndex);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the ten field hashes: start at 1, then for each hash multiply by 31
        // and add it.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iChannelId), JceUtil.hashCode(tId), JceUtil.hashCode(lRoomId), JceUtil.hashCode(sNick), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(iSex), JceUtil.hashCode(sCountry), JceUtil.hashCode(iPlatform), JceUtil.hashCode(sVersion), JceUtil.hashCode(iIndex)});
    }
}
