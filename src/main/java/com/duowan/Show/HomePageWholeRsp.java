/*
 * Whole home page response made of five lists on tags 0 to 4: WholeConfigRsp at tag 0 and
 * LiveRoomRsp at tags 1 to 4. Each list is written only when it is not null, and readFrom decodes
 * the tags in the same order. Unlike HomePageRsp, the hot picture list here holds LiveRoomRsp
 * directly instead of HotPictureRsp wrappers, so the two responses do not match at tag 1.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class HomePageWholeRsp extends JceStruct implements Cloneable {
    static ArrayList<WholeConfigRsp> cache_vConfigList;
    /**
     * Four templates of the same element type are kept separately, one per tag; each is built on
     * first use and shared by every instance.
     */
    static ArrayList<LiveRoomRsp> cache_vHotPictureList;
    static ArrayList<LiveRoomRsp> cache_vFollowList;
    static ArrayList<LiveRoomRsp> cache_tHotLiveList;
    static ArrayList<LiveRoomRsp> cache_tVoiceLiveList;

    public ArrayList<WholeConfigRsp> vConfigList = null;
    public ArrayList<LiveRoomRsp> vHotPictureList = null;
    public ArrayList<LiveRoomRsp> vFollowList = null;
    public ArrayList<LiveRoomRsp> tHotLiveList = null;
    public ArrayList<LiveRoomRsp> tVoiceLiveList = null;

    public HomePageWholeRsp() {
    }

    /**
     * With all five lists null, nothing is written, so an empty object encodes as a struct with no
     * fields.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (vConfigList != null) {
            _os.write(vConfigList, 0);
        }
        if (vHotPictureList != null) {
            _os.write(vHotPictureList, 1);
        }
        if (vFollowList != null) {
            _os.write(vFollowList, 2);
        }
        if (tHotLiveList != null) {
            _os.write(tHotLiveList, 3);
        }
        if (tVoiceLiveList != null) {
            _os.write(tVoiceLiveList, 4);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vConfigList == null) {
            cache_vConfigList = new ArrayList<WholeConfigRsp>();
            cache_vConfigList.add(new WholeConfigRsp());
        }
        this.vConfigList = (ArrayList<WholeConfigRsp>) _is.read(cache_vConfigList, 0, false);
        // The template's single LiveRoomRsp only marks the element type. The same pattern repeats
        // for tags 2, 3 and 4, and these blocks follow the tag order used in writeTo.
        if (cache_vHotPictureList == null) {
            cache_vHotPictureList = new ArrayList<LiveRoomRsp>();
            cache_vHotPictureList.add(new LiveRoomRsp());
        }
        this.vHotPictureList = (ArrayList<LiveRoomRsp>) _is.read(cache_vHotPictureList, 1, false);
        if (cache_vFollowList == null) {
            cache_vFollowList = new ArrayList<LiveRoomRsp>();
            cache_vFollowList.add(new LiveRoomRsp());
        }
        this.vFollowList = (ArrayList<LiveRoomRsp>) _is.read(cache_vFollowList, 2, false);
        if (cache_tHotLiveList == null) {
            cache_tHotLiveList = new ArrayList<LiveRoomRsp>();
            cache_tHotLiveList.add(new LiveRoomRsp());
        }
        this.tHotLiveList = (ArrayList<LiveRoomRsp>) _is.read(cache_tHotLiveList, 3, false);
        if (cache_tVoiceLiveList == null) {
            cache_tVoiceLiveList = new ArrayList<LiveRoomRsp>();
            cache_tVoiceLiveList.add(new LiveRoomRsp());
        }
        this.tVoiceLiveList = (ArrayList<LiveRoomRsp>) _is.read(cache_tVoiceLiveList, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vConfigList, "vConfigList");
        _ds.display(vHotPictureList, "vHotPictureList");
        _ds.display(vFollowList, "vFollowList");
        _ds.display(tHotLiveList, "tHotLiveList");
        _ds.display(tVoiceLiveList, "tVoiceLiveList");
    }
}
