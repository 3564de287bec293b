/*
 * Holds a zilch id, a next-round number, an amount, a probability, a seconds value, an extras
 * string and a list of ZilchPlayerHistory entries as a Jce struct under tags 0 to 6. writeTo and
 * readFrom walk the tags in the same ascending order, and display, equals and hashCode cover the
 * same seven fields. The static list cache is shared by all instances and is filled once with one
 * empty ZilchPlayerHistory, so the stream knows what element type tag 6 holds.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryZilchHistoryRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryZilchHistoryRsp extends JceStruct implements Cloneable {

    public long lZilchId = 0;
    public int iNextRound = 0;
    public int iAmount = 0;
    public double dProbability = 0;
    public int iSeconds = 0;
    public String sExtras = "";
    public ArrayList<ZilchPlayerHistory> vZilchPlayerHistoryList = null;

    public QueryZilchHistoryRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lZilchId, 0);
        _os.write(iNextRound, 1);
        _os.write(iAmount, 2);
        _os.write(dProbability, 3);
        _os.write(iSeconds, 4);
        // A null sExtras or a null list skips tag 5 or tag 6. The five numeric fields before them
        // are always written, so a zero still goes on the wire.
        if (sExtras != null) {
            _os.write(sExtras, 5);
        }
        if (vZilchPlayerHistoryList != null) {
            _os.write(vZilchPlayerHistoryList, 6);
        }
    }

    static ArrayList<ZilchPlayerHistory> cache_vZilchPlayerHistoryList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the field's current value as its default, so a tag missing from
        // the input leaves that field as it was.
        lZilchId = _is.read(lZilchId, 0, false);
        iNextRound = _is.read(iNextRound, 1, false);
        iAmount = _is.read(iAmount, 2, false);
        dProbability = _is.read(dProbability, 3, false);
        iSeconds = _is.read(iSeconds, 4, false);
        // readString is given no default taken from the field, so the prior sExtras is not kept as
        // a fallback when tag 5 is absent.
        sExtras = _is.readString(5, false);
        // The single placeholder element is added only when the cache is first built. Later reads
        // reuse it, so it must stay one element of the right type.
        if (cache_vZilchPlayerHistoryList == null) {
            cache_vZilchPlayerHistoryList = new ArrayList<ZilchPlayerHistory>();
            cache_vZilchPlayerHistoryList.add(new ZilchPlayerHistory());
        }
        vZilchPlayerHistoryList = (ArrayList<ZilchPlayerHistory>) _is.read(cache_vZilchPlayerHistoryList, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lZilchId, "lZilchId");
        _ds.display(iNextRound, "iNextRound");
        _ds.display(iAmount, "iAmount");
        _ds.display(dProbability, "dProbability");
        _ds.display(iSeconds, "iSeconds");
        _ds.display(sExtras, "sExtras");
        _ds.display(vZilchPlayerHistoryList, "vZilchPlayerHistoryList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals this one
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryZilchHistoryRsp t = (QueryZilchHistoryRsp) o;
        return JceUtil.equals(lZilchId, t.lZilchId)
                && JceUtil.equals(iNextRound, t.iNextRound)
                && JceUtil.equals(iAmount, t.iAmount)
                && JceUtil.equals(dProbability, t.dProbability)
                && JceUtil.equals(iSeconds, t.iSeconds)
                && JceUtil.equals(sExtras, t.sExtras)
                && JceUtil.equals(vZilchPlayerHistoryList, t.vZilchPlayerHistoryList);
    }

    @Override
    public int hashCode() {
        // Seven per-field hashes are combined in tag order by Arrays.hashCode, giving a hash that
        // stays consistent with the seven-field equals above.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lZilchId), JceUtil.hashCode(iNextRound), JceUtil.hashCode(iAmount), JceUtil.hashCode(dProbability), JceUtil.hashCode(iSeconds), JceUtil.hashCode(sExtras), JceUtil.hashCode(vZilchPlayerHistoryList)});
    }
}
