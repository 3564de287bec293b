/*
 * Response carrying three strings at tags 0, 1 and 2. Each starts as an empty string and is
 * written only when not null, so setting one to null drops its tag from the output, while an empty
 * string is still sent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetUserLocateInfoRsp extends JceStruct implements Cloneable {
    public String sCountry = "";
    public String sCity = "";
    public String sRegion = "";

    public GetUserLocateInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sCountry != null) {
            _os.write(sCountry, 0);
        }
        if (sCity != null) {
            _os.write(sCity, 1);
        }
        if (sRegion != null) {
            _os.write(sRegion, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // readString takes no default value, unlike the numeric reads, so its result replaces the
        // field's initializer outright.
        this.sCountry = _is.readString(0, false);
        this.sCity = _is.readString(1, false);
        this.sRegion = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountry, "sCountry");
        _ds.display(sCity, "sCity");
        _ds.display(sRegion, "sRegion");
    }
}
