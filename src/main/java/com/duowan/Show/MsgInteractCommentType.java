/*
 * Describes a comment interaction as a Jce struct: a nested UserInfo at tag 0, two long ids at
 * tags 1 and 2, and two strings at tags 3 and 4. writeTo omits the nested user and either string
 * when null. readFrom reads the same tags back in order using a shared static UserInfo prototype,
 * and equals and hashCode span all five fields.
 */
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

    /**
     * Null by default, so an instance built with the no-argument constructor writes no tag 0.
     */
    public UserInfo tOptUser = null;
    public long lMomId = 0;
    public long lParentId = 0;
    public String sPic = "";
    public String sObjContent = "";

    public MsgInteractCommentType() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tOptUser != null) {
            _os.write(tOptUser, 0);
        }
        // The longs are always written, so a zero id still appears at its tag.
        _os.write(lMomId, 1);
        _os.write(lParentId, 2);
        if (sPic != null) {
            _os.write(sPic, 3);
        }
        if (sObjContent != null) {
            _os.write(sObjContent, 4);
        }
    }

    /**
     * Static prototype created on the first readFrom and shared by all instances of this class; it
     * is separate from the same-named field in MsgInteractType.
     */
    static UserInfo cache_tOptUser;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tOptUser == null) {
            cache_tOptUser = new UserInfo();
        }
        tOptUser = (UserInfo) _is.read(cache_tOptUser, 0, false);
        // The this. prefix changes nothing; the current values serve as fallbacks when tags 1 and
        // 2 are absent.
        this.lMomId = _is.read(lMomId, 1, false);
        this.lParentId = _is.read(lParentId, 2, false);
        this.sPic = _is.readString(3, false);
        this.sObjContent = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tOptUser, "tOptUser");
        _ds.display(lMomId, "lMomId");
        _ds.display(lParentId, "lParentId");
        _ds.display(sPic, "sPic");
        _ds.display(sObjContent, "sObjContent");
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
        return JceUtil.equals(tOptUser, t.tOptUser)
                && JceUtil.equals(lMomId, t.lMomId)
                && JceUtil.equals(lParentId, t.lParentId)
                && JceUtil.equals(sPic, t.sPic)
                && JceUtil.equals(sObjContent, t.sObjContent);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tOptUser), JceUtil.hashCode(lMomId), JceUtil.hashCode(lParentId), JceUtil.hashCode(sPic), JceUtil.hashCode(sObjContent)});
    }
}
