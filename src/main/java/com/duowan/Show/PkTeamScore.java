/*
 * Groups two lists under Jce tags 0 and 1: PkUserScore items in vPkUse and PkFans items in vTops.
 * Each list is written only when it is non-null. Each is decoded with a shared one-element sample
 * list whose element fixes the item type. The items themselves go through their own writeTo and
 * readFrom.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct PkTeamScore: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PkTeamScore extends JceStruct implements Cloneable {

    public ArrayList<PkUserScore> vPkUse = null;
    public ArrayList<PkFans> vTops = null;

    public PkTeamScore() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // With both lists null, writeTo emits nothing for this struct's fields.
        if (vPkUse != null) {
            _os.write(vPkUse, 0);
        }
        if (vTops != null) {
            _os.write(vTops, 1);
        }
    }

    /**
     * Static sample lists, created once for the class on the first readFrom and reused by every
     * later decode.
     */
    static ArrayList<PkUserScore> cache_vPkUse;
    static ArrayList<PkFans> cache_vTops;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vPkUse == null) {
            cache_vPkUse = new ArrayList<PkUserScore>();
            // The reader consults the sample PkUserScore only for its type.
            cache_vPkUse.add(new PkUserScore());
        }
        vPkUse = (ArrayList<PkUserScore>) _is.read(cache_vPkUse, 0, false);
        if (cache_vTops == null) {
            cache_vTops = new ArrayList<PkFans>();
            cache_vTops.add(new PkFans());
        }
        // The cast is unchecked because the list's element type is erased at run time.
        vTops = (ArrayList<PkFans>) _is.read(cache_vTops, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vPkUse, "vPkUse");
        _ds.display(vTops, "vTops");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PkTeamScore t = (PkTeamScore) o;
        // Two team scores are equal only if both lists match under JceUtil.equals. A subclass
        // instance never matches, because the classes are compared first.
        return JceUtil.equals(vPkUse, t.vPkUse)
                && JceUtil.equals(vTops, t.vTops);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vPkUse), JceUtil.hashCode(vTops)});
    }
}
