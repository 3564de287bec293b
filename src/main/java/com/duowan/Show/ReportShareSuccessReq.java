/*
 * Carries a UserId, a String and a long, written as tags 0, 1 and 2 in that order, read back with
 * the same tags, printed, and compared by value. The two reference fields may be null: writeTo
 * then omits their tags. equals and hashCode go through JceUtil for all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request ReportShareSuccessReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportShareSuccessReq extends JceStruct implements Cloneable {

    public UserId user = null;
    public String sShareChannel = "";
    public long lRoomId = 0;

    public ReportShareSuccessReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (user != null) {
            _os.write(user, 0);
        }
        // An empty sShareChannel is still written; only a null one is left out.
        if (sShareChannel != null) {
            _os.write(sShareChannel, 1);
        }
        _os.write(lRoomId, 2);
    }

    /**
     * Created lazily on the first readFrom, then reused by every instance as the decode template.
     */
    static UserId cache_user;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_user == null) {
            cache_user = new UserId();
        }
        user = (UserId) _is.read(cache_user, 0, false);
        // Unlike the lRoomId read below, no current value is passed here, so the old sShareChannel
        // is not the fallback for a missing tag 1.
        sShareChannel = _is.readString(1, false);
        lRoomId = _is.read(lRoomId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(user, "user");
        _ds.display(sShareChannel, "sShareChannel");
        _ds.display(lRoomId, "lRoomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportShareSuccessReq t = (ReportShareSuccessReq) o;
        return JceUtil.equals(user, t.user)
                && JceUtil.equals(sShareChannel, t.sShareChannel)
                && JceUtil.equals(lRoomId, t.lRoomId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(user), JceUtil.hashCode(sShareChannel), JceUtil.hashCode(lRoomId)});
    }
}
