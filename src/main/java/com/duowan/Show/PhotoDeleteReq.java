/*
 * Carries a UserId and a list of long ids as a Jce request under tags 0 and 1. writeTo and
 * readFrom must use the same tag numbers, because a stream written by one is decoded field by
 * field by the other. display, equals and hashCode walk the same two fields in the same order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce request PhotoDeleteReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PhotoDeleteReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public ArrayList<Long> vIdList = null;

    public PhotoDeleteReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null reference is left out of the stream entirely, so a reader finds no tag 0 rather
        // than an empty value.
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (vIdList != null) {
            _os.write(vIdList, 1);
        }
    }

    /**
     * These fields are shared by every instance. They are built once, on the first readFrom, and
     * then serve only as type samples for the reader.
     */
    static UserId cache_tId;
    static ArrayList<Long> cache_vIdList;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_vIdList == null) {
            cache_vIdList = new ArrayList<Long>();
            // The single 0L element tells the reader the list holds longs, which erased generics
            // cannot tell it at run time.
            cache_vIdList.add(0L);
        }
        vIdList = (ArrayList<Long>) _is.read(cache_vIdList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(vIdList, "vIdList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PhotoDeleteReq t = (PhotoDeleteReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(vIdList, t.vIdList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(vIdList)});
    }
}
