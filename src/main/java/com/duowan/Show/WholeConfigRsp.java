/*
 * Holds an int, a list of Lang structs and another int under Jce tags 0, 1 and 2. writeTo always
 * writes the ints and writes the list only when it is non-null. readFrom decodes the list through
 * a shared one-element template that supplies its item type. equals and hashCode cover the three
 * fields in tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response WholeConfigRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class WholeConfigRsp extends JceStruct implements Cloneable {

    public int iSort = 0;
    /**
     * Null by default, so tag 1 is left out of the output until a list is assigned; an empty list,
     * unlike null, is still written.
     */
    public ArrayList<Lang> vValueLang = null;
    public int iType = 0;

    public WholeConfigRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iSort, 0);
        if (vValueLang != null) {
            _os.write(vValueLang, 1);
        }
        _os.write(iType, 2);
    }

    /**
     * Shared by every instance and filled on the first readFrom with one placeholder Lang, which
     * tells the stream the item type; the template must not be emptied.
     */
    static ArrayList<Lang> cache_vValueLang;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iSort = _is.read(iSort, 0, false);
        // The template must be ready before the tag 1 read, which comes between the two int reads
        // to match the write order.
        if (cache_vValueLang == null) {
            cache_vValueLang = new ArrayList<Lang>();
            cache_vValueLang.add(new Lang());
        }
        vValueLang = (ArrayList<Lang>) _is.read(cache_vValueLang, 1, false);
        // iType falls back to its current value, so a missing tag 2 leaves it unchanged.
        iType = _is.read(iType, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iSort, "iSort");
        _ds.display(vValueLang, "vValueLang");
        _ds.display(iType, "iType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WholeConfigRsp t = (WholeConfigRsp) o;
        return JceUtil.equals(iSort, t.iSort)
                && JceUtil.equals(vValueLang, t.vValueLang)
                && JceUtil.equals(iType, t.iType);
    }

    @Override
    public int hashCode() {
        // Gives ((31 + a) * 31 + b) * 31 + c for the hashes of iSort, vValueLang and iType, in the
        // same order that equals uses.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iSort), JceUtil.hashCode(vValueLang), JceUtil.hashCode(iType)});
    }
}
