/*
 * Carries a single nickname string through JCE serialization under tag 0, with writeTo, readFrom
 * and display all using that same tag and field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetNickNameRsp extends JceStruct implements Cloneable {
    public String sNickName = "";

    public GetNickNameRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null nickname is skipped, so tag 0 is left out of the output rather than written with
        // some value.
        if (sNickName != null) {
            _os.write(sNickName, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sNickName = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sNickName, "sNickName");
    }
}
