/*
 * Carries only a list of McUser entries under JCE tag 0, with a getter and a setter for it;
 * readFrom decodes the list through a shared one-element template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetRoomMcListRsp extends JceStruct implements Cloneable {
    /**
     * Static and lazily created, so every instance reuses the same sample McUser to tell the
     * stream the element type.
     */
    static ArrayList<McUser> cache_vUserList;

    public ArrayList<McUser> vUserList = null;

    public GetRoomMcListRsp() {
    }

    public ArrayList<McUser> getVUserList() {
        return vUserList;
    }

    public void setVUserList(ArrayList<McUser> vUserList) {
        this.vUserList = vUserList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null list writes nothing at all, leaving the struct body empty.
        if (vUserList != null) {
            _os.write(vUserList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vUserList == null) {
            cache_vUserList = new ArrayList<McUser>();
            cache_vUserList.add(new McUser());
        }
        this.vUserList = (ArrayList<McUser>) _is.read(cache_vUserList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vUserList, "vUserList");
    }
}
