/*
 * Describes a zilch round as an eleven-field Jce struct at tags 0 to 10 in declaration order:
 * extras and result strings, status, id, dice count, amount, round, timestamp, seconds, pool, and
 * a ZilchPlayer list. writeTo and readFrom go through the tags in that same order, and display,
 * equals and hashCode cover all eleven fields. The static player-list cache is seeded once with
 * one empty ZilchPlayer and is shared across instances as the element-type template for tag 10.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryZilchRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryZilchRsp extends JceStruct implements Cloneable {

    public String sExtras = "";
    public int iStatus = 0;
    public long lZilchId = 0;
    public int iDiceNum = 0;
    public int iAmount = 0;
    public int iRound = 0;
    public long lTs = 0;
    public int iSeconds = 0;
    public int iPool = 0;
    public String sResult = "";
    public ArrayList<ZilchPlayer> vZilchPlayerList = null;

    public QueryZilchRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The two strings and the list are written only when non-null (tags 0, 9 and 10). The
        // eight numeric fields between them are always written, zeros included.
        if (sExtras != null) {
            _os.write(sExtras, 0);
        }
        _os.write(iStatus, 1);
        _os.write(lZilchId, 2);
        _os.write(iDiceNum, 3);
        _os.write(iAmount, 4);
        _os.write(iRound, 5);
        _os.write(lTs, 6);
        _os.write(iSeconds, 7);
        _os.write(iPool, 8);
        if (sResult != null) {
            _os.write(sResult, 9);
        }
        if (vZilchPlayerList != null) {
            _os.write(vZilchPlayerList, 10);
        }
    }

    static ArrayList<ZilchPlayer> cache_vZilchPlayerList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Both string reads take no default, unlike the numeric reads that pass the current field
        // value. So after a decode with missing tags, only the numeric fields keep what they held
        // before.
        sExtras = _is.readString(0, false);
        iStatus = _is.read(iStatus, 1, false);
        lZilchId = _is.read(lZilchId, 2, false);
        iDiceNum = _is.read(iDiceNum, 3, false);
        iAmount = _is.read(iAmount, 4, false);
        iRound = _is.read(iRound, 5, false);
        lTs = _is.read(lTs, 6, false);
        iSeconds = _is.read(iSeconds, 7, false);
        iPool = _is.read(iPool, 8, false);
        sResult = _is.readString(9, false);
        // The template list is built only on the first read by any instance, and every later
        // decode of tag 10 reuses its one ZilchPlayer.
        if (cache_vZilchPlayerList == null) {
            cache_vZilchPlayerList = new ArrayList<ZilchPlayer>();
            cache_vZilchPlayerList.add(new ZilchPlayer());
        }
        vZilchPlayerList = (ArrayList<ZilchPlayer>) _is.read(cache_vZilchPlayerList, 10, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sExtras, "sExtras");
        _ds.display(iStatus, "iStatus");
        _ds.display(lZilchId, "lZilchId");
        _ds.display(iDiceNum, "iDiceNum");
        _ds.display(iAmount, "iAmount");
        _ds.display(iRound, "iRound");
        _ds.display(lTs, "lTs");
        _ds.display(iSeconds, "iSeconds");
        _ds.display(iPool, "iPool");
        _ds.display(sResult, "sResult");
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
        QueryZilchRsp t = (QueryZilchRsp) o;
        // The eleven fields are joined by &&, so comparison stops at the first mismatch, starting
        // with sExtras.
        return JceUtil.equals(sExtras, t.sExtras)
                && JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(lZilchId, t.lZilchId)
                && JceUtil.equals(iDiceNum, t.iDiceNum)
                && JceUtil.equals(iAmount, t.iAmount)
                && JceUtil.equals(iRound, t.iRound)
                && JceUtil.equals(lTs, t.lTs)
                && JceUtil.equals(iSeconds, t.iSeconds)
                && JceUtil.equals(iPool, t.iPool)
                && JceUtil.equals(sResult, t.sResult)
                && JceUtil.equals(vZilchPlayerList, t.vZilchPlayerList);
    }

    @Override
    public int hashCode() {
        // Eleven per-field hashes in tag order, using exactly the fields equals compares. A field
        // added to one of the two methods must be added to the other as well.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sExtras), JceUtil.hashCode(iStatus), JceUtil.hashCode(lZilchId), JceUtil.hashCode(iDiceNum), JceUtil.hashCode(iAmount), JceUtil.hashCode(iRound), JceUtil.hashCode(lTs), JceUtil.hashCode(iSeconds), JceUtil.hashCode(iPool), JceUtil.hashCode(sResult), JceUtil.hashCode(vZilchPlayerList)});
    }
}
