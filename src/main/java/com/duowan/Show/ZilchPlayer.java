/*
 * Carries one ZilchPlayer entry under tags 0 to 4. lUserId, iRoll and iRewardDiamond are always
 * written, while sAvatarUrl and sResult are skipped when null. readFrom treats every tag as
 * optional. equals and hashCode cover all five fields, so two entries match only when every field
 * matches.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct ZilchPlayer: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ZilchPlayer extends JceStruct implements Cloneable {

    public long lUserId = 0;
    public int iRoll = 0;
    public String sAvatarUrl = "";
    public String sResult = "";
    public int iRewardDiamond = 0;

    public ZilchPlayer() {
    }

    /**
     * There are setters for every field except lUserId, which callers set through the public
     * field.
     */
    public void setIRoll(int iRoll) {
        this.iRoll = iRoll;
    }

    public void setSAvatarUrl(String sAvatarUrl) {
        this.sAvatarUrl = sAvatarUrl;
    }

    public void setSResult(String sResult) {
        this.sResult = sResult;
    }

    public void setIRewardDiamond(int iRewardDiamond) {
        this.iRewardDiamond = iRewardDiamond;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The tags must match readFrom: 0 lUserId, 1 iRoll, 2 sAvatarUrl, 3 sResult, 4
        // iRewardDiamond. Changing one on a single side breaks decoding of data written by the
        // other side.
        _os.write(lUserId, 0);
        _os.write(iRoll, 1);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 2);
        }
        if (sResult != null) {
            _os.write(sResult, 3);
        }
        _os.write(iRewardDiamond, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric field keeps its current value when its tag is missing from the stream.
        lUserId = _is.read(lUserId, 0, false);
        iRoll = _is.read(iRoll, 1, false);
        sAvatarUrl = _is.readString(2, false);
        sResult = _is.readString(3, false);
        iRewardDiamond = _is.read(iRewardDiamond, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUserId, "lUserId");
        _ds.display(iRoll, "iRoll");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(sResult, "sResult");
        _ds.display(iRewardDiamond, "iRewardDiamond");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZilchPlayer t = (ZilchPlayer) o;
        return JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(iRoll, t.iRoll)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(sResult, t.sResult)
                && JceUtil.equals(iRewardDiamond, t.iRewardDiamond);
    }

    @Override
    public int hashCode() {
        // Combines the five JceUtil field hashes through Arrays.hashCode, which stays consistent
        // with equals because both use the same fields.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUserId), JceUtil.hashCode(iRoll), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(sResult), JceUtil.hashCode(iRewardDiamond)});
    }
}
