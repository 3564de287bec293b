/*
 * Encodes and decodes a response pairing a code string (tag 0) with a list of Lang entries (tag 1)
 * in the JCE tagged format. The getters expose the decoded fields, and display prints them.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class CountryCodeRsp extends JceStruct implements Cloneable {
    static ArrayList<Lang> cache_vValueLang;

    public String sCode = "";
    public ArrayList<Lang> vValueLang = null;

    public CountryCodeRsp() {
    }

    public String getSCode() {
        return sCode;
    }

    public ArrayList<Lang> getVValueLang() {
        return vValueLang;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sCode != null) {
            _os.write(sCode, 0);
        }
        if (vValueLang != null) {
            _os.write(vValueLang, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sCode = _is.readString(0, false);
        // The one-element list gives the stream a sample element, which tells it what type to
        // decode for each entry at tag 1. It is built once and shared by every instance.
        if (cache_vValueLang == null) {
            cache_vValueLang = new ArrayList<Lang>();
            cache_vValueLang.add(new Lang());
        }
        this.vValueLang = (ArrayList<Lang>) _is.read(cache_vValueLang, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sCode, "sCode");
        _ds.display(vValueLang, "vValueLang");
    }
}
