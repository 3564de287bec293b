/*
 * Jce response for one page of results: a list of LiveRoomRsp at tag 0 followed by iPageIndex,
 * iPageSize and iTotalCount at tags 1 to 3. The int fields are always written, while a null list
 * is left out. readFrom decodes the list via a shared one-element prototype list and reads the
 * counts with none required.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class LiveRoomPageRsp extends JceStruct implements Cloneable {
    /**
     * Holds one empty LiveRoomRsp as a type template for decoding list elements at tag 0; it is
     * created on the first readFrom and shared across instances.
     */
    static ArrayList<LiveRoomRsp> cache_vRoomList;

    public ArrayList<LiveRoomRsp> vRoomList = null;
    public int iPageIndex = 0;
    public int iPageSize = 0;
    public int iTotalCount = 0;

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
        _os.write(iPageIndex, 1);
        _os.write(iPageSize, 2);
        _os.write(iTotalCount, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vRoomList == null) {
            cache_vRoomList = new ArrayList<LiveRoomRsp>();
            cache_vRoomList.add(new LiveRoomRsp());
        }
        this.vRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vRoomList, 0, false);
        this.iPageIndex = _is.read(iPageIndex, 1, false);
        this.iPageSize = _is.read(iPageSize, 2, false);
        this.iTotalCount = _is.read(iTotalCount, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vRoomList, "vRoomList");
        _ds.display(iPageIndex, "iPageIndex");
        _ds.display(iPageSize, "iPageSize");
        _ds.display(iTotalCount, "iTotalCount");
    }
}
