/*
 * Wraps a list of MaterialContentRsp items at tag 0. readFrom decodes the list using a shared
 * one-element prototype list, and equals and hashCode delegate to the list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response MaterialContentListRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MaterialContentListRsp extends JceStruct implements Cloneable {

    /**
     * The list starts null rather than empty, in which case writeTo omits tag 0 altogether.
     */
    public ArrayList<MaterialContentRsp> vlist = null;

    public MaterialContentListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vlist != null) {
            _os.write(vlist, 0);
        }
    }

    /**
     * A static prototype shared by all instances; its single element tells the reader which struct
     * type to decode each list entry as.
     */
    static ArrayList<MaterialContentRsp> cache_vlist;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Built lazily on the first readFrom and reused afterwards, so later reads allocate no new
        // template.
        if (cache_vlist == null) {
            cache_vlist = new ArrayList<MaterialContentRsp>();
            cache_vlist.add(new MaterialContentRsp());
        }
        vlist = (ArrayList<MaterialContentRsp>) _is.read(cache_vlist, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vlist, "vlist");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialContentListRsp t = (MaterialContentListRsp) o;
        return JceUtil.equals(vlist, t.vlist);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vlist)});
    }
}
