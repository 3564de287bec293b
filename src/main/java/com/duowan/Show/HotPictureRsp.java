/*
 * Wrapper holding one LiveRoomRsp at tag 0, used as the element type of HomePageRsp's
 * vHotPictureList. writeTo omits the room when it is null, and getLiveRoom returns the stored
 * reference.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class HotPictureRsp extends JceStruct implements Cloneable {
    static LiveRoomRsp cache_liveRoom;

    public LiveRoomRsp liveRoom = null;

    public HotPictureRsp() {
    }

    public LiveRoomRsp getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (liveRoom != null) {
            _os.write(liveRoom, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Shared template created on the first decode; it only tells the reader to build a
        // LiveRoomRsp for tag 0.
        if (cache_liveRoom == null) {
            cache_liveRoom = new LiveRoomRsp();
        }
        this.liveRoom = (LiveRoomRsp) _is.read(cache_liveRoom, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(liveRoom, "liveRoom");
    }
}
