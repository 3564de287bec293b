/*
 * Carries a long id, an int level and a list of PkRoomScore entries as JCE tags 0 to 2. The list
 * is decoded through a static one-element list template, which readFrom builds on first use and
 * shares across all instances. writeTo leaves the list tag out entirely when the field is null.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce notice NoticePkScoreChange: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticePkScoreChange extends JceStruct implements Cloneable {

    public long lPkId = 0;
    public int iPkBoxLevel = 0;
    public ArrayList<PkRoomScore> vUserScores = null;

    public NoticePkScoreChange() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lPkId, 0);
        _os.write(iPkBoxLevel, 1);
        if (vUserScores != null) {
            _os.write(vUserScores, 2);
        }
    }

    /**
     * Static list template that is passed to the stream when reading tag 2.
     */
    static ArrayList<PkRoomScore> cache_vUserScores;

    /**
     * The suppression covers the unchecked cast of the stream's result back to
     * ArrayList<PkRoomScore>.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lPkId = _is.read(lPkId, 0, false);
        iPkBoxLevel = _is.read(iPkBoxLevel, 1, false);
        if (cache_vUserScores == null) {
            // The single PkRoomScore in the template gives the reader an element to decode into.
            // Generic type arguments are erased at runtime, so an empty ArrayList would carry no
            // element type.
            cache_vUserScores = new ArrayList<PkRoomScore>();
            cache_vUserScores.add(new PkRoomScore());
        }
        vUserScores = (ArrayList<PkRoomScore>) _is.read(cache_vUserScores, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lPkId, "lPkId");
        _ds.display(iPkBoxLevel, "iPkBoxLevel");
        _ds.display(vUserScores, "vUserScores");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticePkScoreChange t = (NoticePkScoreChange) o;
        return JceUtil.equals(lPkId, t.lPkId)
                && JceUtil.equals(iPkBoxLevel, t.iPkBoxLevel)
                && JceUtil.equals(vUserScores, t.vUserScores);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lPkId), JceUtil.hashCode(iPkBoxLevel), JceUtil.hashCode(vUserScores)});
    }
}
