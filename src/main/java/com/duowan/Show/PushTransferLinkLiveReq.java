/*
 * Carries a notify-id string and an anchor id as a Jce request under tags 0 and 1. The second
 * constructor fills both at once, and writeTo, readFrom, display, equals and hashCode all cover
 * the same two fields in that order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request PushTransferLinkLiveReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PushTransferLinkLiveReq extends JceStruct implements Cloneable {

    public String sNotifyIds = "";
    public long lAnchorId = 0;

    public PushTransferLinkLiveReq() {
    }

    /**
     * Stores the arguments as given, including a null string, which writeTo then leaves out of the
     * encoding.
     */
    public PushTransferLinkLiveReq(String sNotifyIds, long lAnchorId) {
        this.sNotifyIds = sNotifyIds;
        this.lAnchorId = lAnchorId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sNotifyIds != null) {
            _os.write(sNotifyIds, 0);
        }
        _os.write(lAnchorId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sNotifyIds = _is.readString(0, false);
        // The anchor id passes its current value as the fallback, so an absent tag 1 leaves
        // whatever the constructor set.
        lAnchorId = _is.read(lAnchorId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sNotifyIds, "sNotifyIds");
        _ds.display(lAnchorId, "lAnchorId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PushTransferLinkLiveReq t = (PushTransferLinkLiveReq) o;
        return JceUtil.equals(sNotifyIds, t.sNotifyIds)
                && JceUtil.equals(lAnchorId, t.lAnchorId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sNotifyIds), JceUtil.hashCode(lAnchorId)});
    }
}
