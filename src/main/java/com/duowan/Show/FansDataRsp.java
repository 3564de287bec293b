/*
 * Carries five ints and one string at JCE tags 0 to 5. writeTo always emits the ints but skips
 * sNickName when null, and readFrom reads all six as optional in tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class FansDataRsp extends JceStruct implements Cloneable {
    public int iStatus = 0;
    public int iGrade = 0;
    public int iNextGrade = 0;
    public String sNickName = "";
    public int iFriendship = 0;
    public int iNextFriendship = 0;

    public FansDataRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        _os.write(iGrade, 1);
        _os.write(iNextGrade, 2);
        // This string is the only field that can be absent from the output; the neighbouring int
        // tags are emitted regardless.
        if (sNickName != null) {
            _os.write(sNickName, 3);
        }
        _os.write(iFriendship, 4);
        _os.write(iNextFriendship, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each int read passes the current value as its default, so missing tags keep 0 on a new
        // object. The string is read with readString, which takes no default argument.
        this.iStatus = _is.read(iStatus, 0, false);
        this.iGrade = _is.read(iGrade, 1, false);
        this.iNextGrade = _is.read(iNextGrade, 2, false);
        this.sNickName = _is.readString(3, false);
        this.iFriendship = _is.read(iFriendship, 4, false);
        this.iNextFriendship = _is.read(iNextFriendship, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(iGrade, "iGrade");
        _ds.display(iNextGrade, "iNextGrade");
        _ds.display(sNickName, "sNickName");
        _ds.display(iFriendship, "iFriendship");
        _ds.display(iNextFriendship, "iNextFriendship");
    }
}
