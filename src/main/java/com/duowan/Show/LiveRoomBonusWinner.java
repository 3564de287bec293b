/*
 * Jce struct pairing a nested LiveRoomBonusPrize at tag 0 with an sNickName string at tag 1.
 * writeTo skips either field when it is null, and readFrom decodes the prize through a shared
 * prototype instance.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveRoomBonusWinner extends JceStruct implements Cloneable {
    /**
     * Prototype LiveRoomBonusPrize the Jce reader uses to learn the struct type at tag 0; it is
     * built on the first read and shared by all instances.
     */
    static LiveRoomBonusPrize cache_tLiveRoomBonusPrize;

    public LiveRoomBonusPrize tLiveRoomBonusPrize = null;
    public String sNickName = "";

    public LiveRoomBonusWinner() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tLiveRoomBonusPrize != null) {
            _os.write(tLiveRoomBonusPrize, 0);
        }
        if (sNickName != null) {
            _os.write(sNickName, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tLiveRoomBonusPrize == null) {
            cache_tLiveRoomBonusPrize = new LiveRoomBonusPrize();
        }
        this.tLiveRoomBonusPrize = (LiveRoomBonusPrize) _is.read(cache_tLiveRoomBonusPrize, 0, false);
        this.sNickName = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tLiveRoomBonusPrize, "tLiveRoomBonusPrize");
        _ds.display(sNickName, "sNickName");
    }
}
