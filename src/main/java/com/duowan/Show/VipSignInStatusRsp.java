/*
 * Nests a VIPRsp struct under Jce tag 0 beside an int under tag 1. Writing emits the nested struct
 * through its own writeTo when it is present, and the int always. Reading decodes the nested
 * struct against a shared VIPRsp template, then reads the int with its current value as the
 * fallback. equals and hashCode combine both fields in tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response VipSignInStatusRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class VipSignInStatusRsp extends JceStruct implements Cloneable {

    /**
     * Starts null, so writeTo emits only tag 1 until a nested response is assigned.
     */
    public VIPRsp vipRsp = null;
    public int eSignInStatus = 0;

    public VipSignInStatusRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vipRsp != null) {
            _os.write(vipRsp, 0);
        }
        _os.write(eSignInStatus, 1);
    }

    /**
     * Lazily created and shared across instances; it gives the stream the nested struct type to
     * decode under tag 0.
     */
    static VIPRsp cache_vipRsp;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vipRsp == null) {
            cache_vipRsp = new VIPRsp();
        }
        vipRsp = (VIPRsp) _is.read(cache_vipRsp, 0, false);
        // If tag 1 is absent, eSignInStatus keeps its current value, which is 0 on a fresh object.
        eSignInStatus = _is.read(eSignInStatus, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vipRsp, "vipRsp");
        _ds.display(eSignInStatus, "eSignInStatus");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VipSignInStatusRsp t = (VipSignInStatusRsp) o;
        return JceUtil.equals(vipRsp, t.vipRsp)
                && JceUtil.equals(eSignInStatus, t.eSignInStatus);
    }

    @Override
    public int hashCode() {
        // Gives (31 + v) * 31 + s, where v and s are the hashes of vipRsp and eSignInStatus.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vipRsp), JceUtil.hashCode(eSignInStatus)});
    }
}
