/*
 * Encodes a response of a status code, a list of LiveRoomBonusWinner entries and a message as Jce
 * tags 0 to 2. readFrom decodes the list using a static one-element list that gives the stream the
 * item type. getSMsg exposes the message, and equals, hashCode and display cover all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response QueryLiveRoomBonusWinnersRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryLiveRoomBonusWinnersRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;
    /**
     * Null by default and then left out of the stream. A non-null list, even an empty one, is
     * written as tag 1.
     */
    public ArrayList<LiveRoomBonusWinner> vLiveRoomBonusWinnerList = null;
    public String sMsg = "";

    public QueryLiveRoomBonusWinnersRsp() {
    }

    public String getSMsg() {
        return sMsg;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        if (vLiveRoomBonusWinnerList != null) {
            _os.write(vLiveRoomBonusWinnerList, 1);
        }
        if (sMsg != null) {
            _os.write(sMsg, 2);
        }
    }

    /**
     * Prototype list shared by all instances and filled only once, on the first readFrom.
     */
    static ArrayList<LiveRoomBonusWinner> cache_vLiveRoomBonusWinnerList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        iStatus = _is.read(iStatus, 0, false);
        if (cache_vLiveRoomBonusWinnerList == null) {
            cache_vLiveRoomBonusWinnerList = new ArrayList<LiveRoomBonusWinner>();
            // The stream reads list items using this element as the sample of their type.
            cache_vLiveRoomBonusWinnerList.add(new LiveRoomBonusWinner());
        }
        // The stream's result is typed as Object, so this cast is unchecked, which is why the
        // method carries the annotation.
        vLiveRoomBonusWinnerList = (ArrayList<LiveRoomBonusWinner>) _is.read(cache_vLiveRoomBonusWinnerList, 1, false);
        sMsg = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(vLiveRoomBonusWinnerList, "vLiveRoomBonusWinnerList");
        _ds.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryLiveRoomBonusWinnersRsp t = (QueryLiveRoomBonusWinnersRsp) o;
        return JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(vLiveRoomBonusWinnerList, t.vLiveRoomBonusWinnerList)
                && JceUtil.equals(sMsg, t.sMsg);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus), JceUtil.hashCode(vLiveRoomBonusWinnerList), JceUtil.hashCode(sMsg)});
    }
}
