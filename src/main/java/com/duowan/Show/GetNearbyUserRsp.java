/*
 * Response holding a list of NearbyUser under tag 0 and an int bOver under tag 1. The list is
 * written only when non-null and is decoded through a static one-element template. bOver is always
 * written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetNearbyUserRsp extends JceStruct implements Cloneable {
    static ArrayList<NearbyUser> cache_vUser;

    public ArrayList<NearbyUser> vUser = null;
    /**
     * Despite the b prefix, bOver is an int and is encoded as an integer.
     */
    public int bOver = 0;

    public GetNearbyUserRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vUser != null) {
            _os.write(vUser, 0);
        }
        _os.write(bOver, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vUser == null) {
            cache_vUser = new ArrayList<NearbyUser>();
            cache_vUser.add(new NearbyUser());
        }
        this.vUser = (ArrayList<NearbyUser>) _is.read(cache_vUser, 0, false);
        this.bOver = _is.read(bOver, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vUser, "vUser");
        _ds.display(bOver, "bOver");
    }
}
