/*
 * Combines a McUser list, a nested GetCrossRoomInfoRsp, two flags and several numbers, serialized
 * through JCE as tags 0 to 7 in field order. readFrom builds two static templates on first use so
 * the stream can decode the list elements and the nested struct. Getters and a setter cover some
 * fields, while iStatus, iLiveType and tCrossRoomInfo are reached only through the public fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetRoomMcInfoRsp extends JceStruct implements Cloneable {
    /**
     * Both templates are static, so one instance of each serves every GetRoomMcInfoRsp; the list
     * template holds a single McUser as the element-type sample.
     */
    static ArrayList<McUser> cache_vUserList;
    static GetCrossRoomInfoRsp cache_tCrossRoomInfo;

    public ArrayList<McUser> vUserList = null;
    public long sStreamKey = 0;
    public boolean isAutoMc = false;
    public int iStatus = 0;
    public GetCrossRoomInfoRsp tCrossRoomInfo = null;
    public boolean isVisableMc = false;
    public int iLiveType = 0;
    public long lRoomId = 0;

    public GetRoomMcInfoRsp() {
    }

    public ArrayList<McUser> getVUserList() {
        return vUserList;
    }

    /**
     * Replaces the list reference with no copy; null here makes writeTo skip tag 0.
     */
    public void setVUserList(ArrayList<McUser> vUserList) {
        this.vUserList = vUserList;
    }

    public long getSStreamKey() {
        return sStreamKey;
    }

    public boolean getIsAutoMc() {
        return isAutoMc;
    }

    public boolean getIsVisableMc() {
        return isVisableMc;
    }

    public long getLRoomId() {
        return lRoomId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only the list and the nested struct are null-guarded; the flags and numbers are always
        // written, false and zero included.
        if (vUserList != null) {
            _os.write(vUserList, 0);
        }
        _os.write(sStreamKey, 1);
        _os.write(isAutoMc, 2);
        _os.write(iStatus, 3);
        if (tCrossRoomInfo != null) {
            _os.write(tCrossRoomInfo, 4);
        }
        _os.write(isVisableMc, 5);
        _os.write(iLiveType, 6);
        _os.write(lRoomId, 7);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vUserList == null) {
            cache_vUserList = new ArrayList<McUser>();
            cache_vUserList.add(new McUser());
        }
        this.vUserList = (ArrayList<McUser>) _is.read(cache_vUserList, 0, false);
        this.sStreamKey = _is.read(sStreamKey, 1, false);
        this.isAutoMc = _is.read(isAutoMc, 2, false);
        this.iStatus = _is.read(iStatus, 3, false);
        // The nested template is created between the reads of tag 3 and tag 4, right before the
        // read that needs it.
        if (cache_tCrossRoomInfo == null) {
            cache_tCrossRoomInfo = new GetCrossRoomInfoRsp();
        }
        this.tCrossRoomInfo = (GetCrossRoomInfoRsp) _is.read(cache_tCrossRoomInfo, 4, false);
        this.isVisableMc = _is.read(isVisableMc, 5, false);
        this.iLiveType = _is.read(iLiveType, 6, false);
        this.lRoomId = _is.read(lRoomId, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vUserList, "vUserList");
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(isAutoMc, "isAutoMc");
        _ds.display(iStatus, "iStatus");
        _ds.display(tCrossRoomInfo, "tCrossRoomInfo");
        _ds.display(isVisableMc, "isVisableMc");
        _ds.display(iLiveType, "iLiveType");
        _ds.display(lRoomId, "lRoomId");
    }
}
