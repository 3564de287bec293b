/*
 * Holds a UserId, a long account id and an avatar URL string as tags 0 to 2 of a Jce request.
 * writeTo leaves out a null tId or a null URL, and readFrom reads all three as optional. equals,
 * hashCode and display cover the same three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request UserSysAvatarUrlReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserSysAvatarUrlReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUdbUserId = 0;
    public String sAvatarUrl = "";

    public UserSysAvatarUrlReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // tId starts null and the class has no setter, so callers assign the public field directly
        // before writing, or tag 0 is dropped.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lUdbUserId, 1);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 2);
        }
    }

    /**
     * The shared type example for tag 0, created lazily by the first readFrom on any instance.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lUdbUserId = _is.read(lUdbUserId, 1, false);
        // The URL is replaced by the readString result, not kept, when tag 2 is missing.
        sAvatarUrl = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(sAvatarUrl, "sAvatarUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserSysAvatarUrlReq t = (UserSysAvatarUrlReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode runs over the three field hashes in tag order.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(sAvatarUrl)});
    }
}
