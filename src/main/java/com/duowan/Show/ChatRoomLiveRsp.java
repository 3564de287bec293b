/*
 * Response made of four lists: BannerRsp at JCE tag 0, LiveRoomRsp at tags 1 and 2, and
 * LiveRoomTagRsp at tag 3. writeTo emits each list only when non-null. readFrom decodes them in
 * the same tag order, each against its own static sample list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ChatRoomLiveRsp extends JceStruct implements Cloneable {
    static ArrayList<BannerRsp> cache_vBannerList;
    /**
     * vSignAnchorList and vRoomList hold the same element type but keep separate sample lists,
     * each created on first read.
     */
    static ArrayList<LiveRoomRsp> cache_vSignAnchorList;
    static ArrayList<LiveRoomRsp> cache_vRoomList;
    static ArrayList<LiveRoomTagRsp> cache_vTags;

    public ArrayList<BannerRsp> vBannerList = null;
    public ArrayList<LiveRoomRsp> vSignAnchorList = null;
    public ArrayList<LiveRoomRsp> vRoomList = null;
    public ArrayList<LiveRoomTagRsp> vTags = null;

    public ChatRoomLiveRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vBannerList != null) {
            _os.write(vBannerList, 0);
        }
        if (vSignAnchorList != null) {
            _os.write(vSignAnchorList, 1);
        }
        if (vRoomList != null) {
            _os.write(vRoomList, 2);
        }
        if (vTags != null) {
            _os.write(vTags, 3);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Each sample list holds one default-constructed element, which the stream uses as its
        // element sample. All four are built on the first readFrom and reused by later calls on
        // any instance.
        if (cache_vBannerList == null) {
            cache_vBannerList = new ArrayList<BannerRsp>();
            cache_vBannerList.add(new BannerRsp());
        }
        this.vBannerList = (ArrayList<BannerRsp>) _is.read(cache_vBannerList, 0, false);
        if (cache_vSignAnchorList == null) {
            cache_vSignAnchorList = new ArrayList<LiveRoomRsp>();
            cache_vSignAnchorList.add(new LiveRoomRsp());
        }
        this.vSignAnchorList = (ArrayList<LiveRoomRsp>) _is.read(cache_vSignAnchorList, 1, false);
        if (cache_vRoomList == null) {
            cache_vRoomList = new ArrayList<LiveRoomRsp>();
            cache_vRoomList.add(new LiveRoomRsp());
        }
        this.vRoomList = (ArrayList<LiveRoomRsp>) _is.read(cache_vRoomList, 2, false);
        if (cache_vTags == null) {
            cache_vTags = new ArrayList<LiveRoomTagRsp>();
            cache_vTags.add(new LiveRoomTagRsp());
        }
        this.vTags = (ArrayList<LiveRoomTagRsp>) _is.read(cache_vTags, 3, false);
    }

    /**
     * Prints the lists in tag order under their field names.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vBannerList, "vBannerList");
        _ds.display(vSignAnchorList, "vSignAnchorList");
        _ds.display(vRoomList, "vRoomList");
        _ds.display(vTags, "vTags");
    }
}
