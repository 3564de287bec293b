/*
 * Carries a long key, a channel name, a token, a room id, video settings and an iRet value,
 * serialized through JCE as tags 0 to 8 in field order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomPushUrlRsp extends JceStruct implements Cloneable {
    /**
     * Tag 0 here, whereas GetPushUrlRsp puts its sStreamKey at tag 4, so the two responses are not
     * interchangeable on the wire.
     */
    public long sStreamKey = 0;
    public String sChannelName = "";
    public String sToken = "";
    public long lRoomId = 0;
    public int iVideoBitrate = 0;
    public int iFps = 0;
    public int iHeight = 0;
    public int iWidth = 0;
    public int iRet = 0;

    public GetRoomPushUrlRsp() {
    }

    /**
     * Plain getters exist for two of the nine fields; the rest are used through the public fields.
     */
    public long getSStreamKey() {
        return sStreamKey;
    }

    public String getSChannelName() {
        return sChannelName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(sStreamKey, 0);
        // Only the two strings are guarded; the seven numeric fields are always written, zeros
        // included.
        if (sChannelName != null) {
            _os.write(sChannelName, 1);
        }
        if (sToken != null) {
            _os.write(sToken, 2);
        }
        _os.write(lRoomId, 3);
        _os.write(iVideoBitrate, 4);
        _os.write(iFps, 5);
        _os.write(iHeight, 6);
        _os.write(iWidth, 7);
        _os.write(iRet, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Numeric reads fall back to the current value when their tag is missing; the strings use
        // readString, which takes no fallback.
        this.sStreamKey = _is.read(sStreamKey, 0, false);
        this.sChannelName = _is.readString(1, false);
        this.sToken = _is.readString(2, false);
        this.lRoomId = _is.read(lRoomId, 3, false);
        this.iVideoBitrate = _is.read(iVideoBitrate, 4, false);
        this.iFps = _is.read(iFps, 5, false);
        this.iHeight = _is.read(iHeight, 6, false);
        this.iWidth = _is.read(iWidth, 7, false);
        this.iRet = _is.read(iRet, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(sChannelName, "sChannelName");
        _ds.display(sToken, "sToken");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iVideoBitrate, "iVideoBitrate");
        _ds.display(iFps, "iFps");
        _ds.display(iHeight, "iHeight");
        _ds.display(iWidth, "iWidth");
        _ds.display(iRet, "iRet");
    }
}
