/*
 * Joins a nested GetCrossRoomInfoRsp with a status, a long key, a room id, stream strings and
 * video settings, serialized through JCE as tags 0 to 11 in field order. readFrom creates the
 * nested template on first use, then reads every tag in ascending order, so each field sits at the
 * same position in writeTo, readFrom and display. Only tCrossRoomInfo has a getter; the other
 * fields are used directly.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomStatusRsp extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and used only as the type hint for tag 0; it is built once, on the
     * first readFrom call.
     */
    static GetCrossRoomInfoRsp cache_tCrossRoomInfo;

    public GetCrossRoomInfoRsp tCrossRoomInfo = null;
    public int iStatus = 0;
    /**
     * A long at tag 2 here, unlike GetRoomPushUrlRsp (tag 0) and GetPushUrlRsp (tag 4), so each
     * response keeps its own tag numbering.
     */
    public long sStreamKey = 0;
    public String sForwardUrl = "";
    public long lRoomId = 0;
    public String sStreamCode = "";
    public String sToken = "";
    public String sChannelName = "";
    public int iWidth = 0;
    public int iHeight = 0;
    public int iFps = 0;
    public int iVideoBitrate = 0;

    public GetRoomStatusRsp() {
    }

    public GetCrossRoomInfoRsp getTCrossRoomInfo() {
        return tCrossRoomInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Five reference fields are null-guarded and omitted when null; the seven numeric fields
        // always appear.
        if (tCrossRoomInfo != null) {
            _os.write(tCrossRoomInfo, 0);
        }
        _os.write(iStatus, 1);
        _os.write(sStreamKey, 2);
        if (sForwardUrl != null) {
            _os.write(sForwardUrl, 3);
        }
        _os.write(lRoomId, 4);
        if (sStreamCode != null) {
            _os.write(sStreamCode, 5);
        }
        if (sToken != null) {
            _os.write(sToken, 6);
        }
        if (sChannelName != null) {
            _os.write(sChannelName, 7);
        }
        _os.write(iWidth, 8);
        _os.write(iHeight, 9);
        _os.write(iFps, 10);
        _os.write(iVideoBitrate, 11);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tCrossRoomInfo == null) {
            cache_tCrossRoomInfo = new GetCrossRoomInfoRsp();
        }
        this.tCrossRoomInfo = (GetCrossRoomInfoRsp) _is.read(cache_tCrossRoomInfo, 0, false);
        this.iStatus = _is.read(iStatus, 1, false);
        this.sStreamKey = _is.read(sStreamKey, 2, false);
        // Strings come from readString, which takes no fallback argument; the numeric reads pass
        // the current field value instead.
        this.sForwardUrl = _is.readString(3, false);
        this.lRoomId = _is.read(lRoomId, 4, false);
        this.sStreamCode = _is.readString(5, false);
        this.sToken = _is.readString(6, false);
        this.sChannelName = _is.readString(7, false);
        this.iWidth = _is.read(iWidth, 8, false);
        this.iHeight = _is.read(iHeight, 9, false);
        this.iFps = _is.read(iFps, 10, false);
        this.iVideoBitrate = _is.read(iVideoBitrate, 11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tCrossRoomInfo, "tCrossRoomInfo");
        _ds.display(iStatus, "iStatus");
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(sForwardUrl, "sForwardUrl");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sStreamCode, "sStreamCode");
        _ds.display(sToken, "sToken");
        _ds.display(sChannelName, "sChannelName");
        _ds.display(iWidth, "iWidth");
        _ds.display(iHeight, "iHeight");
        _ds.display(iFps, "iFps");
        _ds.display(iVideoBitrate, "iVideoBitrate");
    }
}
