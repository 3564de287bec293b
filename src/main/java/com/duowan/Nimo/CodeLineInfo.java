/*
 * Tagged record pairing an int at tag 0 with a string at tag 1. writeTo encodes it, readFrom
 * decodes it with the same tags, and display prints it.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CodeLineInfo extends JceStruct implements Cloneable {
    public int iCdnType = 0;
    public String sFlvUrl = "";

    public CodeLineInfo() {
    }

    public int getICdnType() {
        return iCdnType;
    }

    public String getSFlvUrl() {
        return sFlvUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iCdnType, 0);
        // A null string is skipped, so its tag is simply absent from the encoding.
        if (sFlvUrl != null) {
            _os.write(sFlvUrl, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iCdnType = _is.read(iCdnType, 0, false);
        this.sFlvUrl = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iCdnType, "iCdnType");
        _ds.display(sFlvUrl, "sFlvUrl");
    }
}
