/*
 * Response carrying a country code string, a nested CountryCodeSimpleInfo, an int iRet, a country
 * id and an error message, encoded under JCE tags 0 to 4. writeTo skips any null string or null
 * nested struct but always writes iRet. readFrom restores the strings with readString and the
 * nested struct through a static template. display lists the fields in tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetCountryInfoRsp extends JceStruct implements Cloneable {
    static CountryCodeSimpleInfo cache_tCountryCodeSimpleInfo;

    public String sCountryCode = "";
    public CountryCodeSimpleInfo tCountryCodeSimpleInfo = null;
    public int iRet = 0;
    public String sCountryId = "";
    public String sErrMsg = "";

    public GetCountryInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sCountryCode != null) {
            _os.write(sCountryCode, 0);
        }
        if (tCountryCodeSimpleInfo != null) {
            _os.write(tCountryCodeSimpleInfo, 1);
        }
        // iRet is a primitive, so unlike its neighbours it is written unconditionally, even when
        // it is 0.
        _os.write(iRet, 2);
        if (sCountryId != null) {
            _os.write(sCountryId, 3);
        }
        if (sErrMsg != null) {
            _os.write(sErrMsg, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings are read without a fallback argument, so each result depends only on what the
        // stream holds at that tag.
        this.sCountryCode = _is.readString(0, false);
        if (cache_tCountryCodeSimpleInfo == null) {
            cache_tCountryCodeSimpleInfo = new CountryCodeSimpleInfo();
        }
        this.tCountryCodeSimpleInfo = (CountryCodeSimpleInfo) _is.read(cache_tCountryCodeSimpleInfo, 1, false);
        this.iRet = _is.read(iRet, 2, false);
        this.sCountryId = _is.readString(3, false);
        this.sErrMsg = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(tCountryCodeSimpleInfo, "tCountryCodeSimpleInfo");
        _ds.display(iRet, "iRet");
        _ds.display(sCountryId, "sCountryId");
        _ds.display(sErrMsg, "sErrMsg");
    }
}
