/*
 * Holds a six-field request, a nested UserId at tag 0 and numbers at tags 1 to 5, and moves it to
 * and from the Jce wire. The all-arguments constructor fills every field at once, while the empty
 * one leaves tId null. writeTo skips tId when it is null, and readFrom treats every tag as
 * optional, so a sender may leave any of them out.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserExperienceReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserExperienceReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUdbUserId = 0;
    public long lAnchorUid = 0;
    public long lTime = 0;
    public int iType = 0;
    public int iValue = 0;

    public UserExperienceReq() {
    }

    /**
     * Keeps the given UserId by reference, so later changes to that object show up in this
     * request.
     */
    public UserExperienceReq(UserId tId, long lUdbUserId, long lAnchorUid, long lTime, int iType, int iValue) {
        this.tId = tId;
        this.lUdbUserId = lUdbUserId;
        this.lAnchorUid = lAnchorUid;
        this.lTime = lTime;
        this.iType = iType;
        this.iValue = iValue;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A request built with the empty constructor has a null tId, and this check leaves tag 0
        // out instead of handing null to the stream.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lUdbUserId, 1);
        _os.write(lAnchorUid, 2);
        _os.write(lTime, 3);
        _os.write(iType, 4);
        _os.write(iValue, 5);
    }

    /**
     * Shared by all instances and created on the first readFrom. It is handed to the stream as the
     * example of the struct type to decode at tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // tId takes whatever the read returns for tag 0, and the cast narrows that value to
        // UserId.
        tId = (UserId) _is.read(cache_tId, 0, false);
        lUdbUserId = _is.read(lUdbUserId, 1, false);
        lAnchorUid = _is.read(lAnchorUid, 2, false);
        lTime = _is.read(lTime, 3, false);
        iType = _is.read(iType, 4, false);
        iValue = _is.read(iValue, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(lAnchorUid, "lAnchorUid");
        _ds.display(lTime, "lTime");
        _ds.display(iType, "iType");
        _ds.display(iValue, "iValue");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserExperienceReq t = (UserExperienceReq) o;
        // The six comparisons run left to right and stop at the first field that differs.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(lAnchorUid, t.lAnchorUid)
                && JceUtil.equals(lTime, t.lTime)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(iValue, t.iValue);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and, for each of the six hashes, multiplies by 31 and adds
        // it, so the order of this array changes the result.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(lAnchorUid), JceUtil.hashCode(lTime), JceUtil.hashCode(iType), JceUtil.hashCode(iValue)});
    }
}
