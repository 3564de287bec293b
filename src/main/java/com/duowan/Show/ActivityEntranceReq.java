/*
 * Request holding an anchor id, a user id and a list of integer types, set through the setters and
 * encoded as JCE tags 0, 1 and 2. readFrom reads the same tags back and display prints all three.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ActivityEntranceReq extends JceStruct implements Cloneable {
    /**
     * Template list used by readFrom and shared across instances. Its one Integer element tells
     * the stream what element type tag 2 holds, and it is created only on the first read.
     */
    static ArrayList<Integer> cache_vTypeList;

    public long lAnchorId = 0;
    public long lUdbUserId = 0;
    public ArrayList<Integer> vTypeList = null;

    public ActivityEntranceReq() {
    }

    public void setLAnchorId(long lAnchorId) {
        this.lAnchorId = lAnchorId;
    }

    public void setLUdbUserId(long lUdbUserId) {
        this.lUdbUserId = lUdbUserId;
    }

    public void setVTypeList(ArrayList<Integer> vTypeList) {
        this.vTypeList = vTypeList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorId, 0);
        _os.write(lUdbUserId, 1);
        // The list is written only when non-null, while the two ids are always written. A null
        // vTypeList therefore sends no tag 2.
        if (vTypeList != null) {
            _os.write(vTypeList, 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.lAnchorId = _is.read(lAnchorId, 0, false);
        this.lUdbUserId = _is.read(lUdbUserId, 1, false);
        if (cache_vTypeList == null) {
            cache_vTypeList = new ArrayList<Integer>();
            cache_vTypeList.add(0);
        }
        this.vTypeList = (ArrayList<Integer>) _is.read(cache_vTypeList, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(vTypeList, "vTypeList");
    }
}
