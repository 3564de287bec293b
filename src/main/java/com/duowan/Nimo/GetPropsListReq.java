/*
 * Request carrying sCountryCode at tag 0. writeTo omits it when null, and readFrom reads it back
 * as an optional tag.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetPropsListReq extends JceStruct implements Cloneable {
    /**
     * Defaults to empty rather than null, so a freshly built request still writes tag 0.
     */
    public String sCountryCode = "";

    public GetPropsListReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sCountryCode != null) {
            _os.write(sCountryCode, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sCountryCode = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountryCode, "sCountryCode");
    }
}
