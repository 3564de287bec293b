/*
 * Holds a list of PkFanScore entries plus two ints and moves them through JCE streams; writeTo and
 * readFrom use matching tags 0 to 2, so changing a tag on one side breaks the other.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetPkScoreRankingRsp extends JceStruct implements Cloneable {
    /**
     * Type template for the list reader, created on the first readFrom and shared by every
     * instance; its one element tells the stream what type each list entry decodes to.
     */
    static ArrayList<PkFanScore> cache_vFanScores;

    public ArrayList<PkFanScore> vFanScores = null;
    public int iCount = 0;
    public int iPageSize = 0;

    public GetPkScoreRankingRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null list omits tag 0 entirely; the two ints are always written, even when zero.
        if (vFanScores != null) {
            _os.write(vFanScores, 0);
        }
        _os.write(iCount, 1);
        _os.write(iPageSize, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vFanScores == null) {
            cache_vFanScores = new ArrayList<PkFanScore>();
            cache_vFanScores.add(new PkFanScore());
        }
        this.vFanScores = (ArrayList<PkFanScore>) _is.read(cache_vFanScores, 0, false);
        this.iCount = _is.read(iCount, 1, false);
        this.iPageSize = _is.read(iPageSize, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vFanScores, "vFanScores");
        _ds.display(iCount, "iCount");
        _ds.display(iPageSize, "iPageSize");
    }
}
