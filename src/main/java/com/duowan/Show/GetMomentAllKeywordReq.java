/*
 * Request carrying a UserId, a page number and two strings, sCountry and sLang, serialized under
 * JCE tags 0 to 3. writeTo skips the nested UserId and either string when null but always writes
 * iPageNum. readFrom reads all four tags as optional, decoding the UserId through a static
 * template created on first use.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetMomentAllKeywordReq extends JceStruct implements Cloneable {
    static UserId cache_tId;

    public UserId tId = null;
    public int iPageNum = 0;
    public String sCountry = "";
    public String sLang = "";

    public GetMomentAllKeywordReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        // Written even when it is 0, so a stream produced by this class always contains tag 1.
        _os.write(iPageNum, 1);
        if (sCountry != null) {
            _os.write(sCountry, 2);
        }
        if (sLang != null) {
            _os.write(sLang, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iPageNum = _is.read(iPageNum, 1, false);
        this.sCountry = _is.readString(2, false);
        this.sLang = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iPageNum, "iPageNum");
        _ds.display(sCountry, "sCountry");
        _ds.display(sLang, "sLang");
    }
}
