/*
 * Combines a RecommendColumnInfo struct at tag 0 with a list of LiveRoomRsp entries at tag 1 using
 * JCE tagged encoding. writeTo omits null members, and readFrom reads both as optional.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ExploreRecommendModuleRsp extends JceStruct implements Cloneable {
    static RecommendColumnInfo cache_tColumn;
    static ArrayList<LiveRoomRsp> cache_vRoomList;

    public RecommendColumnInfo tColumn = null;
    public ArrayList<LiveRoomRsp> vRoomList = null;

    public ExploreRecommendModuleRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tColumn != null) {
            _os.write(tColumn, 0);
        }
        if (vRoomList != null) {
            _os.write(vRoomList, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Struct template for tag 0, created once and reused by every readFrom call across
        // instances.
        if (cache_tColumn == null) {
            cache_tColumn = new RecommendColumnInfo();
        }
        this.tColumn = (RecommendColumnInfo) _is.read(cache_tColumn, 0, false);
        // A list template needs one sample LiveRoomRsp so the stream knows which element type to
        // decode for each entry.
        if (cache_vRoomList == null) {
            cache_vRoomList = new ArrayList<LiveRoomRsp>();
            cache_vRoomList.add(new LiveRoomRsp());
        }
        this.vRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vRoomList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tColumn, "tColumn");
        _ds.display(vRoomList, "vRoomList");
    }
}
