/*
 * Response module holding a list of LiveRoomRsp at tag 0 and a RecommendColumnInfo at tag 1, with
 * getters that return the stored references. HomePageRsp uses this type as the element of its
 * vModuleList, so it is decoded nested inside that response.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class HomePageRecommendModuleRsp extends JceStruct implements Cloneable {
    static ArrayList<LiveRoomRsp> cache_vRoomList;
    static RecommendColumnInfo cache_tColumn;

    public ArrayList<LiveRoomRsp> vRoomList = null;
    public RecommendColumnInfo tColumn = null;

    public HomePageRecommendModuleRsp() {
    }

    public ArrayList<LiveRoomRsp> getVRoomList() {
        return vRoomList;
    }

    public RecommendColumnInfo getTColumn() {
        return tColumn;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vRoomList != null) {
            _os.write(vRoomList, 0);
        }
        if (tColumn != null) {
            _os.write(tColumn, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Both templates are static and built on first use. The list holds one LiveRoomRsp purely
        // so the reader knows the element type, and cache_tColumn does the same for the struct at
        // tag 1.
        if (cache_vRoomList == null) {
            cache_vRoomList = new ArrayList<LiveRoomRsp>();
            cache_vRoomList.add(new LiveRoomRsp());
        }
        this.vRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vRoomList, 0, false);
        if (cache_tColumn == null) {
            cache_tColumn = new RecommendColumnInfo();
        }
        this.tColumn = (RecommendColumnInfo) _is.read(cache_tColumn, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vRoomList, "vRoomList");
        _ds.display(tColumn, "tColumn");
    }
}
