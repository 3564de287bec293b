/*
 * Wraps a single int item id as tag 0 of a JCE struct; writeTo always emits it, zero included, and
 * readFrom keeps the current value if the tag is missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetQuickSendGiftRsp extends JceStruct implements Cloneable {
    public int tItemId = 0;

    public GetQuickSendGiftRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(tItemId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.tItemId = _is.read(tItemId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tItemId, "tItemId");
    }
}
