/*
 * Carries one string through the Jce tagged format, written and read at tag 0. equals and hashCode
 * depend on sUrl only, so two instances holding the same string are equal.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct NearbyUserAttaLive: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUserAttaLive extends JceStruct implements Cloneable {

    public String sUrl = "";

    public NearbyUserAttaLive() {
    }

    public String getSUrl() {
        return sUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null sUrl is skipped, and the stream then holds no tags at all for this struct.
        if (sUrl != null) {
            _os.write(sUrl, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads the same tag that writeTo uses, marked not required, so a stream without tag 0 is
        // accepted here.
        sUrl = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sUrl, "sUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUserAttaLive t = (NearbyUserAttaLive) o;
        return JceUtil.equals(sUrl, t.sUrl);
    }

    @Override
    public int hashCode() {
        // Yields 31 plus JceUtil's hash of sUrl, since Arrays.hashCode starts at 1 and multiplies
        // by 31 before each element.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sUrl)});
    }
}
