/*
 * Holds a long room id and a long user id, written and read as JCE tags 0 and 1 in that order.
 * Both are primitives, so nothing is null-checked.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeWaitUserLeave: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeWaitUserLeave extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lUid = 0;

    public NoticeWaitUserLeave() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lUid, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current field as the value to keep when its tag is absent, so a
        // fresh object keeps 0 for a missing id.
        lRoomId = _is.read(lRoomId, 0, false);
        lUid = _is.read(lUid, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() keeps equals symmetric, because a subclass instance never equals
        // this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeWaitUserLeave t = (NoticeWaitUserLeave) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid);
    }

    @Override
    public int hashCode() {
        // For field hashes h0 and h1 the result is 31*(31+h0)+h1. For example, h0=5 and h1=7 give
        // 31*36+7=1123.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid)});
    }
}
