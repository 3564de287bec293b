/*
 * Response with the same layout as the keyword moment list response: a long seed under tag 0,
 * which is always written, and a MomentInfoMore list under tag 1, written only when non-null.
 * readFrom decodes the list through this class's own static template, which is separate from the
 * other class's.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetMomentListByUidRsp extends JceStruct implements Cloneable {
    static ArrayList<MomentInfoMore> cache_vMoments;

    public long lSeed = 0;
    public ArrayList<MomentInfoMore> vMoments = null;

    public GetMomentListByUidRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lSeed, 0);
        if (vMoments != null) {
            _os.write(vMoments, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.lSeed = _is.read(lSeed, 0, false);
        if (cache_vMoments == null) {
            cache_vMoments = new ArrayList<MomentInfoMore>();
            cache_vMoments.add(new MomentInfoMore());
        }
        // The result is cast back to the generic list type; the unchecked warning is suppressed at
        // method level.
        this.vMoments = (ArrayList<MomentInfoMore>) _is.read(cache_vMoments, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lSeed, "lSeed");
        _ds.display(vMoments, "vMoments");
    }
}
