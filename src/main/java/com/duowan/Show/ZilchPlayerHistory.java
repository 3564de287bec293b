/*
 * Groups the ZilchPlayer entries of one iRound for the Jce stream. The list is decoded with a
 * static template list that the first readFrom makes and every instance then shares.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct ZilchPlayerHistory: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ZilchPlayerHistory extends JceStruct implements Cloneable {

    public int iRound = 0;
    public ArrayList<ZilchPlayer> vZilchPlayerList = null;

    public ZilchPlayerHistory() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRound, 0);
        // A null list writes nothing under tag 1, so a reader finds that tag absent.
        if (vZilchPlayerList != null) {
            _os.write(vZilchPlayerList, 1);
        }
    }

    static ArrayList<ZilchPlayer> cache_vZilchPlayerList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iRound = _is.read(iRound, 0, false);
        // The template holds a single ZilchPlayer, which gives the stream an element of the type
        // to decode each list entry as.
        if (cache_vZilchPlayerList == null) {
            cache_vZilchPlayerList = new ArrayList<ZilchPlayer>();
            cache_vZilchPlayerList.add(new ZilchPlayer());
        }
        // Tag 1 is optional; the unchecked cast rests on the template being a list of ZilchPlayer.
        vZilchPlayerList = (ArrayList<ZilchPlayer>) _is.read(cache_vZilchPlayerList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRound, "iRound");
        _ds.display(vZilchPlayerList, "vZilchPlayerList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZilchPlayerHistory t = (ZilchPlayerHistory) o;
        return JceUtil.equals(iRound, t.iRound)
                && JceUtil.equals(vZilchPlayerList, t.vZilchPlayerList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRound), JceUtil.hashCode(vZilchPlayerList)});
    }
}
