/*
 * Holds a list of LiveRoomRsp entries at tag 0, with the current page and the maximum page at tags
 * 1 and 2, as a Jce struct. writeTo writes the list only when it is non-null and the two ints
 * always; readFrom reads them back in the same order. The static cache_vLiveRoomList is seeded
 * once with a single empty LiveRoomRsp, is shared by all instances and tells the stream the
 * element type of tag 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response RecommendModulePageRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RecommendModulePageRsp extends JceStruct implements Cloneable {

    public ArrayList<LiveRoomRsp> vLiveRoomList = null;
    public int iPage = 0;
    public int iMaxPage = 0;

    public RecommendModulePageRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null list omits tag 0, while the page ints that follow are always written.
        if (vLiveRoomList != null) {
            _os.write(vLiveRoomList, 0);
        }
        _os.write(iPage, 1);
        _os.write(iMaxPage, 2);
    }

    static ArrayList<LiveRoomRsp> cache_vLiveRoomList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // The cache is built on the first decode only, and its one element only marks the element
        // type.
        if (cache_vLiveRoomList == null) {
            cache_vLiveRoomList = new ArrayList<LiveRoomRsp>();
            cache_vLiveRoomList.add(new LiveRoomRsp());
        }
        vLiveRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vLiveRoomList, 0, false);
        // Both page ints keep their current values when their tags are missing.
        iPage = _is.read(iPage, 1, false);
        iMaxPage = _is.read(iMaxPage, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vLiveRoomList, "vLiveRoomList");
        _ds.display(iPage, "iPage");
        _ds.display(iMaxPage, "iMaxPage");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecommendModulePageRsp t = (RecommendModulePageRsp) o;
        // The list is compared first, then the two page numbers, and all three must match.
        return JceUtil.equals(vLiveRoomList, t.vLiveRoomList)
                && JceUtil.equals(iPage, t.iPage)
                && JceUtil.equals(iMaxPage, t.iMaxPage);
    }

    @Override
    public int hashCode() {
        // Three field hashes in tag order give 31*(31*(31+h0)+h1)+h2.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vLiveRoomList), JceUtil.hashCode(iPage), JceUtil.hashCode(iMaxPage)});
    }
}
