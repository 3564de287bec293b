/*
 * Response with an int code and a list of ActivityRsp entries, encoded as JCE tags 0 and 1, with a
 * getter for the list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ActivityEntranceRsp extends JceStruct implements Cloneable {
    static ArrayList<ActivityRsp> cache_vList;

    public int iCode = 0;
    public ArrayList<ActivityRsp> vList = null;

    public ActivityEntranceRsp() {
    }

    public ArrayList<ActivityRsp> getVList() {
        return vList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iCode, 0);
        // A null list leaves tag 1 out of the output.
        if (vList != null) {
            _os.write(vList, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.iCode = _is.read(iCode, 0, false);
        // Built once and then reused: the list's single ActivityRsp is the element sample the
        // stream uses to decode each entry of tag 1.
        if (cache_vList == null) {
            cache_vList = new ArrayList<ActivityRsp>();
            cache_vList.add(new ActivityRsp());
        }
        this.vList = (ArrayList<ActivityRsp>) _is.read(cache_vList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iCode, "iCode");
        _ds.display(vList, "vList");
    }
}
