/*
 * Tagged record holding an int at tag 0 and a list of CodeLineInfo at tag 1. writeTo and readFrom
 * must use matching tags, and display prints both fields for logging.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class CodeLine extends JceStruct implements Cloneable {
    /**
     * Shared template list built once, on the first readFrom. Its single element tells the stream
     * which element type to decode for tag 1.
     */
    static ArrayList<CodeLineInfo> cache_vCdns;

    public int iNameCode = 0;
    public ArrayList<CodeLineInfo> vCdns = null;

    public CodeLine() {
    }

    public int getINameCode() {
        return iNameCode;
    }

    public ArrayList<CodeLineInfo> getVCdns() {
        return vCdns;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iNameCode, 0);
        // A null list is left out of the output rather than written as empty.
        if (vCdns != null) {
            _os.write(vCdns, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // The false flag makes the tag optional; if tag 0 is absent, the int keeps the value it
        // held before the call.
        this.iNameCode = _is.read(iNameCode, 0, false);
        if (cache_vCdns == null) {
            cache_vCdns = new ArrayList<CodeLineInfo>();
            cache_vCdns.add(new CodeLineInfo());
        }
        this.vCdns = (ArrayList<CodeLineInfo>) _is.read(cache_vCdns, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iNameCode, "iNameCode");
        _ds.display(vCdns, "vCdns");
    }
}
