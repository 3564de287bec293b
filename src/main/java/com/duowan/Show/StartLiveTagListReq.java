/*
 * Carries a country code string at tag 0 and a user id at tag 1 as a Jce request. The string comes
 * first and the user id second, the reverse of requests that lead with tId.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request StartLiveTagListReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class StartLiveTagListReq extends JceStruct implements Cloneable {

    public String sCountryCode = "";
    public UserId tId = null;

    public StartLiveTagListReq() {
    }

    public StartLiveTagListReq(String sCountryCode, UserId tId) {
        this.sCountryCode = sCountryCode;
        this.tId = tId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Both fields are objects, so a null in either leaves its tag out. With both fields null,
        // the encoding is empty.
        if (sCountryCode != null) {
            _os.write(sCountryCode, 0);
        }
        if (tId != null) {
            _os.write(tId, 1);
        }
    }

    /**
     * Static, created on the first read and reused. It only tells the stream which struct type to
     * decode at tag 1.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        // Follows the order of writeTo: the tag 0 string first, then the tag 1 user id.
        sCountryCode = _is.readString(0, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountryCode, "sCountryCode");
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
        StartLiveTagListReq t = (StartLiveTagListReq) o;
        return JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(tId, t.tId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sCountryCode), JceUtil.hashCode(tId)});
    }
}
