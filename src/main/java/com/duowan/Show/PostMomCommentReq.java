/*
 * Carries a request to post a comment on a moment as a Jce struct under tags 0 to 6. writeTo
 * encodes the fields in tag order, readFrom decodes each tag as optional back into the same
 * fields, and display renders them as text. Struct and string fields are written only when
 * non-null, while the longs are always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class PostMomCommentReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0;
    public long lParentId = 0;
    public String sContent = "";
    public long lReplyToUid = 0;
    public long lReplyToComId = 0;
    public MomPosition tPosition = null;

    public PostMomCommentReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lMomId, 1);
        _os.write(lParentId, 2);
        if (sContent != null) {
            _os.write(sContent, 3);
        }
        _os.write(lReplyToUid, 4);
        _os.write(lReplyToComId, 5);
        if (tPosition != null) {
            _os.write(tPosition, 6);
        }
    }

    /**
     * Shared by every instance and built on the first readFrom, these prototypes tell the stream
     * which struct type to decode for tags 0 and 6.
     */
    static UserId cache_tId;
    static MomPosition cache_tPosition;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Each primitive read passes the field's current value, which comes back unchanged when
        // the tag is absent, because every read here is optional.
        this.lMomId = _is.read(lMomId, 1, false);
        this.lParentId = _is.read(lParentId, 2, false);
        this.sContent = _is.readString(3, false);
        this.lReplyToUid = _is.read(lReplyToUid, 4, false);
        this.lReplyToComId = _is.read(lReplyToComId, 5, false);
        if (cache_tPosition == null) {
            cache_tPosition = new MomPosition();
        }
        this.tPosition = (MomPosition) _is.read(cache_tPosition, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lMomId, "lMomId");
        _ds.display(lParentId, "lParentId");
        _ds.display(sContent, "sContent");
        _ds.display(lReplyToUid, "lReplyToUid");
        _ds.display(lReplyToComId, "lReplyToComId");
        _ds.display(tPosition, "tPosition");
    }
}
