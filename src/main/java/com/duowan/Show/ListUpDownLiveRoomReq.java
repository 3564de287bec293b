/*
 * Jce request that nests a RecommendModuleReq at tag 0 and adds lUdbId, lRoomId, lAnchorId and an
 * sCountryCode string at tags 1 to 4. writeTo leaves out the nested request or the string when
 * either is null. readFrom decodes the nested struct through a shared prototype and reads the rest
 * with none required.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ListUpDownLiveRoomReq extends JceStruct implements Cloneable {
    /**
     * Prototype RecommendModuleReq giving the Jce reader the struct type for tag 0; it is built
     * lazily on the first read and shared by every instance.
     */
    static RecommendModuleReq cache_tReq;

    public RecommendModuleReq tReq = null;
    public long lUdbId = 0;
    public long lRoomId = 0;
    public long lAnchorId = 0;
    public String sCountryCode = "";

    public ListUpDownLiveRoomReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tReq != null) {
            _os.write(tReq, 0);
        }
        _os.write(lUdbId, 1);
        _os.write(lRoomId, 2);
        _os.write(lAnchorId, 3);
        if (sCountryCode != null) {
            _os.write(sCountryCode, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tReq == null) {
            cache_tReq = new RecommendModuleReq();
        }
        this.tReq = (RecommendModuleReq) _is.read(cache_tReq, 0, false);
        this.lUdbId = _is.read(lUdbId, 1, false);
        this.lRoomId = _is.read(lRoomId, 2, false);
        this.lAnchorId = _is.read(lAnchorId, 3, false);
        this.sCountryCode = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tReq, "tReq");
        _ds.display(lUdbId, "lUdbId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(sCountryCode, "sCountryCode");
    }
}
