/*
 * Packs a SenderInfo, an int count and a boolean flag into Jce tags 0, 1 and 2. writeTo drops
 * tUserInfo when it is null, and readFrom decodes it through a static SenderInfo template that
 * every instance shares and that is created on first use.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice SendHeartNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SendHeartNotice extends JceStruct implements Cloneable {

    public SenderInfo tUserInfo = null;
    public int iHeartNum = 0;
    public boolean bShowOnMessage = false;

    public SendHeartNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tUserInfo != null) {
            _os.write(tUserInfo, 0);
        }
        // iHeartNum and bShowOnMessage are always written, even when tag 0 was skipped.
        _os.write(iHeartNum, 1);
        _os.write(bShowOnMessage, 2);
    }

    /**
     * Template that tells the stream which struct type to decode at tag 0.
     */
    static SenderInfo cache_tUserInfo;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new SenderInfo();
        }
        tUserInfo = (SenderInfo) _is.read(cache_tUserInfo, 0, false);
        iHeartNum = _is.read(iHeartNum, 1, false);
        bShowOnMessage = _is.read(bShowOnMessage, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tUserInfo, "tUserInfo");
        _ds.display(iHeartNum, "iHeartNum");
        _ds.display(bShowOnMessage, "bShowOnMessage");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SendHeartNotice t = (SendHeartNotice) o;
        return JceUtil.equals(tUserInfo, t.tUserInfo)
                && JceUtil.equals(iHeartNum, t.iHeartNum)
                && JceUtil.equals(bShowOnMessage, t.bShowOnMessage);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode combines the three field hashes in tag order, consistent with the
        // three-way check in equals.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tUserInfo), JceUtil.hashCode(iHeartNum), JceUtil.hashCode(bShowOnMessage)});
    }
}
