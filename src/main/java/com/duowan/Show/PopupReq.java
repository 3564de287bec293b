/*
 * Sends three strings as Jce tags 0, 1 and 2: a deeplink, a country code and a device id. Callers
 * fill them through the setters or the public fields. writeTo emits each non-null string, and
 * readFrom reads them back in the same tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request PopupReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PopupReq extends JceStruct implements Cloneable {

    public String sDeeplink = "";
    public String sCountryCode = "";
    public String sDeviceId = "";

    public PopupReq() {
    }

    /**
     * Stores the value as given. Passing null makes writeTo leave tag 0 out.
     */
    public void setSDeeplink(String sDeeplink) {
        this.sDeeplink = sDeeplink;
    }

    /**
     * Passing null here drops tag 1 from the next writeTo.
     */
    public void setSCountryCode(String sCountryCode) {
        this.sCountryCode = sCountryCode;
    }

    /**
     * Passing null here drops tag 2 from the next writeTo.
     */
    public void setSDeviceId(String sDeviceId) {
        this.sDeviceId = sDeviceId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sDeeplink != null) {
            _os.write(sDeeplink, 0);
        }
        if (sCountryCode != null) {
            _os.write(sCountryCode, 1);
        }
        if (sDeviceId != null) {
            _os.write(sDeviceId, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each field is overwritten by readString's result for its tag; no current value is passed
        // in as a default.
        sDeeplink = _is.readString(0, false);
        sCountryCode = _is.readString(1, false);
        sDeviceId = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sDeeplink, "sDeeplink");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(sDeviceId, "sDeviceId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PopupReq t = (PopupReq) o;
        // All three strings take part in equality and in the hash, in the same order.
        return JceUtil.equals(sDeeplink, t.sDeeplink)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(sDeviceId, t.sDeviceId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sDeeplink), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(sDeviceId)});
    }
}
