/*
 * One baggage entry: a GoodsItemBase struct at JCE tag 0 and an int price at tag 1, moved by
 * writeTo and readFrom and shown by display.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class BaggageGoodsItem extends JceStruct implements Cloneable {
    static GoodsItemBase cache_tBase;

    public GoodsItemBase tBase = null;
    public int iGoldPrice = 0;

    public BaggageGoodsItem() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tBase is left out, while iGoldPrice is always written.
        if (tBase != null) {
            _os.write(tBase, 0);
        }
        _os.write(iGoldPrice, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The struct sample for tag 0 is created on the first read and reused after that.
        if (cache_tBase == null) {
            cache_tBase = new GoodsItemBase();
        }
        this.tBase = (GoodsItemBase) _is.read(cache_tBase, 0, false);
        this.iGoldPrice = _is.read(iGoldPrice, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tBase, "tBase");
        _ds.display(iGoldPrice, "iGoldPrice");
    }
}
