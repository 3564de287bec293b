/*
 * Encodes a request holding a UserId at JCE tag 0 and a code string at tag 1. writeTo and readFrom
 * must use the same tag numbers, and display prints both fields with their names.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CountryCodeReq extends JceStruct implements Cloneable {
    /**
     * Template instance shared by all objects of this class. It is created on the first readFrom
     * and passed to the stream to give the struct type for tag 0.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public String sCode = "";

    public CountryCodeReq() {
    }

    public CountryCodeReq(UserId tId, String sCode) {
        this.tId = tId;
        this.sCode = sCode;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null reference is skipped, so its tag is simply absent from the output.
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (sCode != null) {
            _os.write(sCode, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sCode = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sCode, "sCode");
    }
}
