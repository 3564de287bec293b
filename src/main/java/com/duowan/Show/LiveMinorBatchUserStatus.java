/*
 * Jce struct with a single int iStatus at tag 0. The field is always written and is read back with
 * its current value as the fallback when the tag is absent; display prints it by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveMinorBatchUserStatus extends JceStruct implements Cloneable {
    public int iStatus = 0;

    public LiveMinorBatchUserStatus() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iStatus = _is.read(iStatus, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
    }
}
