/*
 * Carries attendee and fan counts plus two flags that mark whether each count changed, encoded as
 * JCE tags 0 to 3. readFrom mirrors writeTo tag for tag, and only the two counts have getters.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class WS_RoomViewerChange extends JceStruct implements Cloneable {
    public int iAttendee = 0;
    public int iFans = 0;
    public boolean bIfAttendeeChange = false;
    public boolean bIfFansChange = false;

    public WS_RoomViewerChange() {
    }

    public int getIAttendee() {
        return iAttendee;
    }

    public int getIFans() {
        return iFans;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iAttendee, 0);
        _os.write(iFans, 1);
        _os.write(bIfAttendeeChange, 2);
        _os.write(bIfFansChange, 3);
    }

    /**
     * A missing tag leaves its field as it was, so on a fresh instance an absent flag reads as
     * false and an absent count as 0.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iAttendee = _is.read(iAttendee, 0, false);
        this.iFans = _is.read(iFans, 1, false);
        this.bIfAttendeeChange = _is.read(bIfAttendeeChange, 2, false);
        this.bIfFansChange = _is.read(bIfFansChange, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iAttendee, "iAttendee");
        _ds.display(iFans, "iFans");
        _ds.display(bIfAttendeeChange, "bIfAttendeeChange");
        _ds.display(bIfFansChange, "bIfFansChange");
    }
}
