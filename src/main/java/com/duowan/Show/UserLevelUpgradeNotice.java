/*
 * Carries a level notice as seven tagged Jce fields: level, lUid and level90RankNum at tags 0 to
 * 2, two nick strings at tags 3 and 4, and the room and anchor ids at tags 5 and 6. writeTo skips
 * either nick when it is null, and readFrom treats every tag as optional. equals, hashCode and
 * display cover the same fields in the same order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice UserLevelUpgradeNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserLevelUpgradeNotice extends JceStruct implements Cloneable {

    public int level = 0;
    public long lUid = 0;
    /**
     * Written at tag 2, right after lUid. The code here gives the digits in the name no numeric
     * meaning.
     */
    public int level90RankNum = 0;
    public String sNick = "";
    public String sAnchorNick = "";
    public long lRoomId = 0;
    public long lAnchorId = 0;

    public UserLevelUpgradeNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(level, 0);
        _os.write(lUid, 1);
        _os.write(level90RankNum, 2);
        // Both nick strings are optional on the wire, and a null one leaves its tag out.
        if (sNick != null) {
            _os.write(sNick, 3);
        }
        if (sAnchorNick != null) {
            _os.write(sAnchorNick, 4);
        }
        _os.write(lRoomId, 5);
        _os.write(lAnchorId, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        level = _is.read(level, 0, false);
        lUid = _is.read(lUid, 1, false);
        level90RankNum = _is.read(level90RankNum, 2, false);
        // When tag 3 or 4 is missing, sNick and sAnchorNick take the readString result rather than
        // keeping their earlier values.
        sNick = _is.readString(3, false);
        sAnchorNick = _is.readString(4, false);
        lRoomId = _is.read(lRoomId, 5, false);
        lAnchorId = _is.read(lAnchorId, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(level, "level");
        _ds.display(lUid, "lUid");
        _ds.display(level90RankNum, "level90RankNum");
        _ds.display(sNick, "sNick");
        _ds.display(sAnchorNick, "sAnchorNick");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserLevelUpgradeNotice t = (UserLevelUpgradeNotice) o;
        // The comparisons run in tag order and stop at the first mismatch.
        return JceUtil.equals(level, t.level)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(level90RankNum, t.level90RankNum)
                && JceUtil.equals(sNick, t.sNick)
                && JceUtil.equals(sAnchorNick, t.sAnchorNick)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lAnchorId, t.lAnchorId);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode runs over seven hashes, the same fields equals compares.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(level), JceUtil.hashCode(lUid), JceUtil.hashCode(level90RankNum), JceUtil.hashCode(sNick), JceUtil.hashCode(sAnchorNick), JceUtil.hashCode(lRoomId), JceUtil.hashCode(lAnchorId)});
    }
}
