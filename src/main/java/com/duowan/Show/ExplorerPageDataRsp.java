/*
 * Aggregates five lists into one JCE message: CountryCodeRsp entries, three LiveRoomRsp lists and
 * ExploreRecommendModuleRsp modules, plus an int index. The lists go to tags 0 through 4 and are
 * written only when non-null, while the index at tag 5 is always written. readFrom walks the same
 * tags in ascending order, building each static list template lazily just before its read. Because
 * ExploreRecommendModuleRsp itself nests LiveRoomRsp lists, decoding this struct recurses through
 * those types.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ExplorerPageDataRsp extends JceStruct implements Cloneable {
    /**
     * Each static cache is a one-element list whose element gives the stream the type to decode
     * for the matching tag. They are shared by all instances.
     */
    static ArrayList<CountryCodeRsp> cache_vCountrys;
    static ArrayList<LiveRoomRsp> cache_vGlobalLives;
    static ArrayList<LiveRoomRsp> cache_vHistorys;
    static ArrayList<LiveRoomRsp> cache_vHotLives;
    static ArrayList<ExploreRecommendModuleRsp> cache_vModuleList;

    public ArrayList<CountryCodeRsp> vCountrys = null;
    public ArrayList<LiveRoomRsp> vGlobalLives = null;
    public ArrayList<LiveRoomRsp> vHistorys = null;
    public ArrayList<LiveRoomRsp> vHotLives = null;
    public ArrayList<ExploreRecommendModuleRsp> vModuleList = null;
    public int iHotLiveIndex = 0;

    public ExplorerPageDataRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vCountrys != null) {
            _os.write(vCountrys, 0);
        }
        if (vGlobalLives != null) {
            _os.write(vGlobalLives, 1);
        }
        if (vHistorys != null) {
            _os.write(vHistorys, 2);
        }
        if (vHotLives != null) {
            _os.write(vHotLives, 3);
        }
        if (vModuleList != null) {
            _os.write(vModuleList, 4);
        }
        // Written unconditionally, so an index of 0 still appears at tag 5.
        _os.write(iHotLiveIndex, 5);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vCountrys == null) {
            cache_vCountrys = new ArrayList<CountryCodeRsp>();
            cache_vCountrys.add(new CountryCodeRsp());
        }
        this.vCountrys = (ArrayList<CountryCodeRsp>) _is.read(cache_vCountrys, 0, false);
        // Tags 1 to 3 all decode LiveRoomRsp lists, yet each field keeps its own separate
        // template.
        if (cache_vGlobalLives == null) {
            cache_vGlobalLives = new ArrayList<LiveRoomRsp>();
            cache_vGlobalLives.add(new LiveRoomRsp());
        }
        this.vGlobalLives = (ArrayList<LiveRoomRsp>) _is.read(cache_vGlobalLives, 1, false);
        if (cache_vHistorys == null) {
            cache_vHistorys = new ArrayList<LiveRoomRsp>();
            cache_vHistorys.add(new LiveRoomRsp());
        }
        this.vHistorys = (ArrayList<LiveRoomRsp>) _is.read(cache_vHistorys, 2, false);
        if (cache_vHotLives == null) {
            cache_vHotLives = new ArrayList<LiveRoomRsp>();
            cache_vHotLives.add(new LiveRoomRsp());
        }
        this.vHotLives = (ArrayList<LiveRoomRsp>) _is.read(cache_vHotLives, 3, false);
        if (cache_vModuleList == null) {
            cache_vModuleList = new ArrayList<ExploreRecommendModuleRsp>();
            cache_vModuleList.add(new ExploreRecommendModuleRsp());
        }
        this.vModuleList = (ArrayList<ExploreRecommendModuleRsp>) _is.read(cache_vModuleList, 4, false);
        // Optional read; when tag 5 is missing, the current value serves as the default.
        this.iHotLiveIndex = _is.read(iHotLiveIndex, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vCountrys, "vCountrys");
        _ds.display(vGlobalLives, "vGlobalLives");
        _ds.display(vHistorys, "vHistorys");
        _ds.display(vHotLives, "vHotLives");
        _ds.display(vModuleList, "vModuleList");
        _ds.display(iHotLiveIndex, "iHotLiveIndex");
    }
}
