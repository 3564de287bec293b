/*
 * Request holding a single anchor id, lAnchorId, serialized as a long under JCE tag 0. writeTo,
 * readFrom and display each handle only that one field, and the tag must match the one the peer
 * uses.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetDiceNumReq extends JceStruct implements Cloneable {
    public long lAnchorId = 0;

    public GetDiceNumReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lAnchorId = _is.read(lAnchorId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lAnchorId, "lAnchorId");
    }
}
