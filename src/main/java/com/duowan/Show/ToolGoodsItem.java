/*
 * Holds a goods base struct and three int fields for Jce transport. writeTo emits them under tags
 * 0 to 3, and readFrom reads the same tags back in the same ascending order, so the two methods
 * must change together. display, equals and hashCode each walk the same four fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct ToolGoodsItem: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ToolGoodsItem extends JceStruct implements Cloneable {

    public GoodsItemBase tBase = null;
    public int bUsing = 0;
    public int bPermanent = 0;
    public int iValidity = 0;

    public ToolGoodsItem() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tBase is left out of the stream rather than written, so a reader sees tag 0 as
        // absent.
        if (tBase != null) {
            _os.write(tBase, 0);
        }
        _os.write(bUsing, 1);
        _os.write(bPermanent, 2);
        _os.write(iValidity, 3);
    }

    /**
     * Shared by every instance and built on the first readFrom; it is used only as the template
     * that tells the stream which struct type to decode at tag 0.
     */
    static GoodsItemBase cache_tBase;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tBase == null) {
            cache_tBase = new GoodsItemBase();
        }
        tBase = (GoodsItemBase) _is.read(cache_tBase, 0, false);
        // The current value is passed as the default, so a missing tag leaves the field unchanged;
        // the other int reads follow the same rule.
        bUsing = _is.read(bUsing, 1, false);
        bPermanent = _is.read(bPermanent, 2, false);
        iValidity = _is.read(iValidity, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tBase, "tBase");
        _ds.display(bUsing, "bUsing");
        _ds.display(bPermanent, "bPermanent");
        _ds.display(iValidity, "iValidity");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals this
        // one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ToolGoodsItem t = (ToolGoodsItem) o;
        return JceUtil.equals(tBase, t.tBase)
                && JceUtil.equals(bUsing, t.bUsing)
                && JceUtil.equals(bPermanent, t.bPermanent)
                && JceUtil.equals(iValidity, t.iValidity);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tBase), JceUtil.hashCode(bUsing), JceUtil.hashCode(bPermanent), JceUtil.hashCode(iValidity)});
    }
}
