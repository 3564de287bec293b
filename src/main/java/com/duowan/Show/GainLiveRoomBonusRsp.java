/*
 * Carries a message string (tag 0), a LiveRoomBonusPrize struct (tag 1) and an int status (tag 2)
 * in JCE form. getSMsg exposes the decoded message.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GainLiveRoomBonusRsp extends JceStruct implements Cloneable {
    /**
     * Struct template for tag 1, shared by all instances and created lazily in readFrom.
     */
    static LiveRoomBonusPrize cache_tLiveRoomBonusPrize;

    public String sMsg = "";
    public LiveRoomBonusPrize tLiveRoomBonusPrize = null;
    public int iStatus = 0;

    public GainLiveRoomBonusRsp() {
    }

    public String getSMsg() {
        return sMsg;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The two reference fields are left out when null; iStatus at tag 2 is always written.
        if (sMsg != null) {
            _os.write(sMsg, 0);
        }
        if (tLiveRoomBonusPrize != null) {
            _os.write(tLiveRoomBonusPrize, 1);
        }
        _os.write(iStatus, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        if (cache_tLiveRoomBonusPrize == null) {
            cache_tLiveRoomBonusPrize = new LiveRoomBonusPrize();
        }
        this.tLiveRoomBonusPrize = (LiveRoomBonusPrize) _is.read(cache_tLiveRoomBonusPrize, 1, false);
        // Optional read; iStatus keeps its current value when tag 2 is missing.
        this.iStatus = _is.read(iStatus, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(tLiveRoomBonusPrize, "tLiveRoomBonusPrize");
        _ds.display(iStatus, "iStatus");
    }
}
