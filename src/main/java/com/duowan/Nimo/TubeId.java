/*
 * Bundles an id type, a user id and five strings into a JCE struct, filled through the setters and
 * then serialized. writeTo emits tags 0 to 6 in field order and readFrom reads the same tags back.
 * display prints every field by name.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class TubeId extends JceStruct implements Cloneable {
    public int iIdType = 0;
    public String sUA = "";
    public String sUDBVer = "";
    public String sCountry = "";
    public String sLang = "";
    public long lUserid = 0;
    public String sToken = "";

    public TubeId() {
    }

    public void setIIdType(int iIdType) {
        this.iIdType = iIdType;
    }

    public void setSUA(String sUA) {
        this.sUA = sUA;
    }

    public void setSUDBVer(String sUDBVer) {
        this.sUDBVer = sUDBVer;
    }

    public void setSCountry(String sCountry) {
        this.sCountry = sCountry;
    }

    public void setSLang(String sLang) {
        this.sLang = sLang;
    }

    public void setLUserid(long lUserid) {
        this.lUserid = lUserid;
    }

    public void setSToken(String sToken) {
        this.sToken = sToken;
    }

    /**
     * iIdType and lUserid are always written. Each string is written only if non-null, so setting
     * sToken to null drops tag 6 from the output instead of sending an empty token.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iIdType, 0);
        if (sUA != null) {
            _os.write(sUA, 1);
        }
        if (sUDBVer != null) {
            _os.write(sUDBVer, 2);
        }
        if (sCountry != null) {
            _os.write(sCountry, 3);
        }
        if (sLang != null) {
            _os.write(sLang, 4);
        }
        _os.write(lUserid, 5);
        if (sToken != null) {
            _os.write(sToken, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags here must stay paired with writeTo: iIdType is 0, sUA 1 through sLang 4, lUserid 5
        // and sToken 6. A mismatch would read a value into the wrong field.
        this.iIdType = _is.read(iIdType, 0, false);
        this.sUA = _is.readString(1, false);
        this.sUDBVer = _is.readString(2, false);
        this.sCountry = _is.readString(3, false);
        this.sLang = _is.readString(4, false);
        this.lUserid = _is.read(lUserid, 5, false);
        this.sToken = _is.readString(6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iIdType, "iIdType");
        _ds.display(sUA, "sUA");
        _ds.display(sUDBVer, "sUDBVer");
        _ds.display(sCountry, "sCountry");
        _ds.display(sLang, "sLang");
        _ds.display(lUserid, "lUserid");
        _ds.display(sToken, "sToken");
    }
}
