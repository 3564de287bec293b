/*
 * Pairs a UserId with a LocationPos, encodes them as JCE tags 0 and 1, decodes them, prints them,
 * and compares them by value. Both fields are structs that may be null, and writeTo then leaves
 * their tag out. readFrom decodes each field through its own class-wide template instance.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request ReportUserLocationReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportUserLocationReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public LocationPos tPos = null;

    public ReportUserLocationReq() {
    }

    /**
     * The arguments are stored as given, null included.
     */
    public ReportUserLocationReq(UserId tId, LocationPos tPos) {
        this.tId = tId;
        this.tPos = tPos;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (tPos != null) {
            _os.write(tPos, 1);
        }
    }

    /**
     * Both templates are static and are created lazily in readFrom, one per field type, and shared
     * by all instances.
     */
    static UserId cache_tId;
    static LocationPos cache_tPos;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tPos == null) {
            cache_tPos = new LocationPos();
        }
        // Each template is created just before its own read, so the first readFrom builds both.
        tPos = (LocationPos) _is.read(cache_tPos, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(tPos, "tPos");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportUserLocationReq t = (ReportUserLocationReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(tPos, t.tPos);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(tPos)});
    }
}
