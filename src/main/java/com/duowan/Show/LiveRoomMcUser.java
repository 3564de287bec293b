/*
 * Jce struct with a single int iSex at tag 0. The field is always written and is read back with
 * its current value as the fallback when the tag is missing; display shows it by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveRoomMcUser extends JceStruct implements Cloneable {
    public int iSex = 0;

    public LiveRoomMcUser() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iSex, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iSex = _is.read(iSex, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iSex, "iSex");
    }
}
