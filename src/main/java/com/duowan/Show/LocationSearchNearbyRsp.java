/*
 * Jce response wrapping one list of SearchNearbyInfo at tag 0. writeTo leaves the list out when it
 * is null, and readFrom decodes it through a shared prototype list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class LocationSearchNearbyRsp extends JceStruct implements Cloneable {
    /**
     * A single empty SearchNearbyInfo serves as the element template from which the Jce reader
     * takes the type; it is built on the first readFrom and reused by all instances.
     */
    static ArrayList<SearchNearbyInfo> cache_vPlaceList;

    public ArrayList<SearchNearbyInfo> vPlaceList = null;

    public LocationSearchNearbyRsp() {
    }

    public ArrayList<SearchNearbyInfo> getVPlaceList() {
        return vPlaceList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vPlaceList != null) {
            _os.write(vPlaceList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vPlaceList == null) {
            cache_vPlaceList = new ArrayList<SearchNearbyInfo>();
            cache_vPlaceList.add(new SearchNearbyInfo());
        }
        this.vPlaceList = (ArrayList<SearchNearbyInfo>) _is.read(cache_vPlaceList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vPlaceList, "vPlaceList");
    }
}
