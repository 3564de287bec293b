/*
 * Carries an int status at tag 0, an optional message string at tag 1 and an int relation value at
 * tag 2.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class FollowAnchorRsp extends JceStruct implements Cloneable {
    public int iStatus = 0;
    public String sMsg = "";
    public int iRelation = 0;

    public FollowAnchorRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        // A null sMsg leaves tag 1 out of the output, while tags 0 and 2 are always present.
        if (sMsg != null) {
            _os.write(sMsg, 1);
        }
        _os.write(iRelation, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iStatus = _is.read(iStatus, 0, false);
        // Read as optional, so the decoder moves on to tag 2 whether or not tag 1 was present.
        this.sMsg = _is.readString(1, false);
        this.iRelation = _is.read(iRelation, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(sMsg, "sMsg");
        _ds.display(iRelation, "iRelation");
    }
}
