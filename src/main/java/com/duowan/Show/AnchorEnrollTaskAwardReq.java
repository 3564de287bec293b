/*
 * Request carrying one int id as JCE tag 0. The second constructor sets it directly, and readFrom
 * and writeTo both use tag 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class AnchorEnrollTaskAwardReq extends JceStruct implements Cloneable {
    public int iActId = 0;

    public AnchorEnrollTaskAwardReq() {
    }

    public AnchorEnrollTaskAwardReq(int iActId) {
        this.iActId = iActId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iActId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // An absent tag leaves iActId as the constructor set it.
        this.iActId = _is.read(iActId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iActId, "iActId");
    }
}
