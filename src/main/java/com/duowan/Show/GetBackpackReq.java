/*
 * Request carrying a single user id, lUid, encoded as a long under JCE tag 0; writeTo and readFrom
 * must use the same tag, and display prints the value for logs.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetBackpackReq extends JceStruct implements Cloneable {
    public long lUid = 0;

    public GetBackpackReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(lUid, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
    }
}
