/*
 * Response holding a list of MomentKeyword entries and an int iHasMore, under JCE tags 0 and 1.
 * The list is written only when non-null and is decoded through a static one-element template
 * list. The getter returns the list reference itself, so callers that modify it change this
 * object.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetMomentAllKeywordRsp extends JceStruct implements Cloneable {
    static ArrayList<MomentKeyword> cache_vKeywordList;

    public ArrayList<MomentKeyword> vKeywordList = null;
    /**
     * Declared as an int rather than a boolean, and written unconditionally under tag 1.
     */
    public int iHasMore = 0;

    public GetMomentAllKeywordRsp() {
    }

    public ArrayList<MomentKeyword> getVKeywordList() {
        return vKeywordList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vKeywordList != null) {
            _os.write(vKeywordList, 0);
        }
        _os.write(iHasMore, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vKeywordList == null) {
            cache_vKeywordList = new ArrayList<MomentKeyword>();
            cache_vKeywordList.add(new MomentKeyword());
        }
        this.vKeywordList = (ArrayList<MomentKeyword>) _is.read(cache_vKeywordList, 0, false);
        this.iHasMore = _is.read(iHasMore, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vKeywordList, "vKeywordList");
        _ds.display(iHasMore, "iHasMore");
    }
}
