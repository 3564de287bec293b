package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct MsgInteractCommentType: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MsgInteractCommentType extends JceStruct implements Cloneable {

    public UserInfo tOptUser = null;

    public MsgInteractCommentType() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tOptUser != null) {
            _os.write(tOptUser, 0);
        }
    }

    static UserInfo cache_tOptUser;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tOptUser == null) {
            cache_tOptUser = new UserInfo();
        }
        tOptUser = (UserInfo) _is.read(cache_tOptUser, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tOptUser, "tOptUser");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MsgInteractCommentType t = (MsgInteractCommentType) o;
        return JceUtil.equals(tOptUser, t.tOptUser);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tOptUser)});
    }
}
