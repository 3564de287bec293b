/*
 * Pairs a UserId at Jce tag 0 with a country code string at tag 1. writeTo omits either one when
 * it is null, and readFrom decodes the UserId through a static template that is built on the first
 * read and shared across instances.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetCountryInfoReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetCountryInfoReq extends JceStruct implements Cloneable {

    public UserId tUserId = null;
    public String sCountryCode = "";

    public SetCountryInfoReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tUserId != null) {
            _os.write(tUserId, 0);
        }
        // Both fields are optional on the wire, so an instance with both null encodes to nothing.
        if (sCountryCode != null) {
            _os.write(sCountryCode, 1);
        }
    }

    static UserId cache_tUserId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tUserId == null) {
            cache_tUserId = new UserId();
        }
        tUserId = (UserId) _is.read(cache_tUserId, 0, false);
        // sCountryCode is read with readString, which takes no fallback value, so its value after
        // decoding comes from the stream call alone.
        sCountryCode = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tUserId, "tUserId");
        _ds.display(sCountryCode, "sCountryCode");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetCountryInfoReq t = (SetCountryInfoReq) o;
        return JceUtil.equals(tUserId, t.tUserId)
                && JceUtil.equals(sCountryCode, t.sCountryCode);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tUserId), JceUtil.hashCode(sCountryCode)});
    }
}
