/*
 * Wraps a MomentInfo with a keyword struct and four ints for Jce transfer under tags 0 to 5.
 * writeTo and readFrom walk the tags in the same order; the nested structs are skipped on write
 * when null and decoded on read against lazily built static prototypes. The client-side state
 * field lies outside the encoding and outside equals and hashCode.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct MomentInfoMore: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomentInfoMore extends JceStruct implements Cloneable {

    /**
     * Encoded as a nested struct with its own tag space, so MomentInfo's tags 0 to 18 do not
     * collide with this struct's tags.
     */
    public MomentInfo momentInfo = null;
    public MomentKeyword tMomentKeyword = null;
    public int isAttent = 0;
    public int isSameCity = 0;
    public int statCount = 0;
    public int dynamicType = 0;
    /** Kept on the client only; not part of the Jce encoding. A local preview row starts as posting. */
    public com.dallevex.niko.dynamic.manager.NikoPostDynamicManager.State state = com.dallevex.niko.dynamic.manager.NikoPostDynamicManager.State.POSTING;

    public MomentInfoMore() {
    }

    /**
     * The four ints are always written, so even zeros reach the peer; only null structs are
     * omitted.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (momentInfo != null) {
            _os.write(momentInfo, 0);
        }
        if (tMomentKeyword != null) {
            _os.write(tMomentKeyword, 1);
        }
        _os.write(isAttent, 2);
        _os.write(isSameCity, 3);
        _os.write(statCount, 4);
        _os.write(dynamicType, 5);
    }

    /**
     * Shared, lazily created prototypes that tell the stream which struct types to decode at tags
     * 0 and 1.
     */
    static MomentInfo cache_momentInfo;
    static MomentKeyword cache_tMomentKeyword;

    /**
     * All tags are optional, and the ints fall back to their current values when missing. state is
     * not touched, so a decoded object keeps whatever state it had, which is POSTING for a new
     * one.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_momentInfo == null) {
            cache_momentInfo = new MomentInfo();
        }
        momentInfo = (MomentInfo) _is.read(cache_momentInfo, 0, false);
        if (cache_tMomentKeyword == null) {
            cache_tMomentKeyword = new MomentKeyword();
        }
        tMomentKeyword = (MomentKeyword) _is.read(cache_tMomentKeyword, 1, false);
        isAttent = _is.read(isAttent, 2, false);
        isSameCity = _is.read(isSameCity, 3, false);
        statCount = _is.read(statCount, 4, false);
        dynamicType = _is.read(dynamicType, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(momentInfo, "momentInfo");
        _ds.display(tMomentKeyword, "tMomentKeyword");
        _ds.display(isAttent, "isAttent");
        _ds.display(isSameCity, "isSameCity");
        _ds.display(statCount, "statCount");
        _ds.display(dynamicType, "dynamicType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentInfoMore t = (MomentInfoMore) o;
        // state is not compared, so two objects that differ only in state are equal.
        return JceUtil.equals(momentInfo, t.momentInfo)
                && JceUtil.equals(tMomentKeyword, t.tMomentKeyword)
                && JceUtil.equals(isAttent, t.isAttent)
                && JceUtil.equals(isSameCity, t.isSameCity)
                && JceUtil.equals(statCount, t.statCount)
                && JceUtil.equals(dynamicType, t.dynamicType);
    }

    /**
     * Hashes the same six fields that equals compares, so state has no effect on the result
     * either.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(momentInfo), JceUtil.hashCode(tMomentKeyword), JceUtil.hashCode(isAttent), JceUtil.hashCode(isSameCity), JceUtil.hashCode(statCount), JceUtil.hashCode(dynamicType)});
    }
}
