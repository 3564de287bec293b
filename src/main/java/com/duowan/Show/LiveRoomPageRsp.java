package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class LiveRoomPageRsp extends JceStruct implements Cloneable {
    static ArrayList<LiveRoomRsp> cache_vRoomList;

    public ArrayList<LiveRoomRsp> vRoomList = null;

    public LiveRoomPageRsp() {
    }

    public ArrayList<LiveRoomRsp> getVRoomList() {
        return vRoomList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vRoomList != null) {
            _os.write(vRoomList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vRoomList == null) {
            cache_vRoomList = new ArrayList<LiveRoomRsp>();
            cache_vRoomList.add(new LiveRoomRsp());
        }
        this.vRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vRoomList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vRoomList, "vRoomList");
    }
}
