/*
 * Wraps a list of MomentInfo entries at JCE tag 0. writeTo omits the tag when the list is null,
 * and readFrom reads it as optional.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class FollowMomentRsp extends JceStruct implements Cloneable {
    static ArrayList<MomentInfo> cache_vMoments;

    public ArrayList<MomentInfo> vMoments = null;

    public FollowMomentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vMoments != null) {
            _os.write(vMoments, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // The stream decodes list entries by following a sample element, so this shared template
        // holds one MomentInfo. It is created only on the first readFrom.
        if (cache_vMoments == null) {
            cache_vMoments = new ArrayList<MomentInfo>();
            cache_vMoments.add(new MomentInfo());
        }
        this.vMoments = (ArrayList<MomentInfo>) _is.read(cache_vMoments, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMoments, "vMoments");
    }
}
