/*
 * Carries a list of RoomListUserInfo entries as its only Jce field, at tag 0. writeTo omits the
 * list when it is null, and readFrom decodes it using a static one-element list as the
 * element-type template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce notice RoomOnlineUsersChgNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RoomOnlineUsersChgNotice extends JceStruct implements Cloneable {

    public ArrayList<RoomListUserInfo> vUserList = null;

    public RoomOnlineUsersChgNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // With a null list nothing at all is written, so the encoded struct is empty.
        if (vUserList != null) {
            _os.write(vUserList, 0);
        }
    }

    static ArrayList<RoomListUserInfo> cache_vUserList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Built once, on the first readFrom, and then shared by every instance. Its single
        // RoomListUserInfo tells the stream which type each decoded entry becomes.
        if (cache_vUserList == null) {
            cache_vUserList = new ArrayList<RoomListUserInfo>();
            cache_vUserList.add(new RoomListUserInfo());
        }
        vUserList = (ArrayList<RoomListUserInfo>) _is.read(cache_vUserList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vUserList, "vUserList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomOnlineUsersChgNotice t = (RoomOnlineUsersChgNotice) o;
        return JceUtil.equals(vUserList, t.vUserList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vUserList)});
    }
}
