/*
 * Describes one video item: an id, anchor and room ids, a video URL, anchorName, a like count, a
 * cover, an online flag and an avatar URL, mapped to Jce tags 0 to 8. It is the element type
 * decoded inside MaterialContentListRsp.vlist, and its equals covers all nine fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response MaterialContentRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MaterialContentRsp extends JceStruct implements Cloneable {

    public int iVideoId = 0;
    public long lAnchorId = 0;
    public long lRoomId = 0;
    public String sVideoUrl = "";
    /**
     * This field has no type prefix, unlike its neighbours, but it is serialized the same way, as
     * the string at tag 4.
     */
    public String anchorName = "";
    public int iLikeNum = 0;
    public String sVideoCover = "";
    public int iIsOnline = 0;
    public String sAvatarUrl = "";

    public MaterialContentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags follow declaration order from 0 to 8. Each of the four strings is written only when
        // non-null, while the ints and longs are always written, even when they are 0.
        _os.write(iVideoId, 0);
        _os.write(lAnchorId, 1);
        _os.write(lRoomId, 2);
        if (sVideoUrl != null) {
            _os.write(sVideoUrl, 3);
        }
        if (anchorName != null) {
            _os.write(anchorName, 4);
        }
        _os.write(iLikeNum, 5);
        if (sVideoCover != null) {
            _os.write(sVideoCover, 6);
        }
        _os.write(iIsOnline, 7);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads must run in ascending tag order, matching writeTo, because the input stream is
        // scanned forward to each tag.
        iVideoId = _is.read(iVideoId, 0, false);
        lAnchorId = _is.read(lAnchorId, 1, false);
        lRoomId = _is.read(lRoomId, 2, false);
        // A missing string tag is not defaulted from the current value, because readString takes
        // no fallback argument.
        sVideoUrl = _is.readString(3, false);
        anchorName = _is.readString(4, false);
        iLikeNum = _is.read(iLikeNum, 5, false);
        sVideoCover = _is.readString(6, false);
        iIsOnline = _is.read(iIsOnline, 7, false);
        sAvatarUrl = _is.readString(8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iVideoId, "iVideoId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sVideoUrl, "sVideoUrl");
        _ds.display(anchorName, "anchorName");
        _ds.display(iLikeNum, "iLikeNum");
        _ds.display(sVideoCover, "sVideoCover");
        _ds.display(iIsOnline, "iIsOnline");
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
        MaterialContentRsp t = (MaterialContentRsp) o;
        // The check short-circuits at the first differing field, so the numeric ids are compared
        // before the string fields.
        return JceUtil.equals(iVideoId, t.iVideoId)
                && JceUtil.equals(lAnchorId, t.lAnchorId)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(sVideoUrl, t.sVideoUrl)
                && JceUtil.equals(anchorName, t.anchorName)
                && JceUtil.equals(iLikeNum, t.iLikeNum)
                && JceUtil.equals(sVideoCover, t.sVideoCover)
                && JceUtil.equals(iIsOnline, t.iIsOnline)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl);
    }

    @Override
    public int hashCode() {
        // The hash covers exactly the nine fields that equals compares, which keeps equal objects
        // on equal hash codes.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iVideoId), JceUtil.hashCode(lAnchorId), JceUtil.hashCode(lRoomId), JceUtil.hashCode(sVideoUrl), JceUtil.hashCode(anchorName), JceUtil.hashCode(iLikeNum), JceUtil.hashCode(sVideoCover), JceUtil.hashCode(iIsOnline), JceUtil.hashCode(sAvatarUrl)});
    }
}
