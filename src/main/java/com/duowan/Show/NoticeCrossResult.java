/*
 * Carries a boolean, two strings, a long and an int through Jce tags 0 to 4, with readFrom reading
 * the same tags in the same order as writeTo. equals and hashCode take all five fields into
 * account, so two results that differ only in sChannelName are unequal.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeCrossResult: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeCrossResult extends JceStruct implements Cloneable {

    public boolean isOk = false;
    public String sToken = "";
    public String sChannelName = "";
    public long lBlueRoomId = 0;
    public int iReason = 0;

    public NoticeCrossResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The primitives at tags 0, 3 and 4 are always written. The strings at tags 1 and 2 are
        // skipped when null, so a reader can see a gap in the tag numbers.
        _os.write(isOk, 0);
        if (sToken != null) {
            _os.write(sToken, 1);
        }
        if (sChannelName != null) {
            _os.write(sChannelName, 2);
        }
        _os.write(lBlueRoomId, 3);
        _os.write(iReason, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All five reads are marked not required, so a stream that lacks tag 1 or tag 2 is still
        // read for the remaining tags.
        isOk = _is.read(isOk, 0, false);
        sToken = _is.readString(1, false);
        sChannelName = _is.readString(2, false);
        lBlueRoomId = _is.read(lBlueRoomId, 3, false);
        iReason = _is.read(iReason, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(isOk, "isOk");
        _ds.display(sToken, "sToken");
        _ds.display(sChannelName, "sChannelName");
        _ds.display(lBlueRoomId, "lBlueRoomId");
        _ds.display(iReason, "iReason");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeCrossResult t = (NoticeCrossResult) o;
        return JceUtil.equals(isOk, t.isOk)
                && JceUtil.equals(sToken, t.sToken)
                && JceUtil.equals(sChannelName, t.sChannelName)
                && JceUtil.equals(lBlueRoomId, t.lBlueRoomId)
                && JceUtil.equals(iReason, t.iReason);
    }

    @Override
    public int hashCode() {
        // Five hashes are folded by Arrays.hashCode: start at 1, then set result = 31 * result + h
        // for each field in tag order.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(isOk), JceUtil.hashCode(sToken), JceUtil.hashCode(sChannelName), JceUtil.hashCode(lBlueRoomId), JceUtil.hashCode(iReason)});
    }
}
