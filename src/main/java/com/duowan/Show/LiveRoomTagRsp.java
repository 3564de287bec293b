/*
 * Jce response with sIcon, sStartColor, sEndColor, a list of Lang entries and an int iTagid at
 * tags 0 to 4. writeTo skips any null string or list. readFrom reads the three strings first, then
 * builds the shared Lang prototype list just before decoding tag 3.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class LiveRoomTagRsp extends JceStruct implements Cloneable {
    /**
     * One-element list whose empty Lang tells the Jce reader how to decode each entry at tag 3.
     * The field sTabLang is an ArrayList of Lang, not a String, even though the other s-prefixed
     * fields here are strings.
     */
    static ArrayList<Lang> cache_sTabLang;

    public String sIcon = "";
    public String sStartColor = "";
    public String sEndColor = "";
    public ArrayList<Lang> sTabLang = null;
    public int iTagid = 0;

    public LiveRoomTagRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sIcon != null) {
            _os.write(sIcon, 0);
        }
        if (sStartColor != null) {
            _os.write(sStartColor, 1);
        }
        if (sEndColor != null) {
            _os.write(sEndColor, 2);
        }
        if (sTabLang != null) {
            _os.write(sTabLang, 3);
        }
        _os.write(iTagid, 4);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sIcon = _is.readString(0, false);
        this.sStartColor = _is.readString(1, false);
        this.sEndColor = _is.readString(2, false);
        if (cache_sTabLang == null) {
            cache_sTabLang = new ArrayList<Lang>();
            cache_sTabLang.add(new Lang());
        }
        this.sTabLang = (ArrayList<Lang>) _is.read(cache_sTabLang, 3, false);
        this.iTagid = _is.read(iTagid, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sIcon, "sIcon");
        _ds.display(sStartColor, "sStartColor");
        _ds.display(sEndColor, "sEndColor");
        _ds.display(sTabLang, "sTabLang");
        _ds.display(iTagid, "iTagid");
    }
}
