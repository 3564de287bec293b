/*
 * Response holding two lists, baggage goods and tool goods, serialized as JCE tags 0 and 1. Either
 * list can be null, in which case writeTo omits its tag. readFrom decodes each list using a static
 * one-element template list built on first use, and display prints both lists.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetBackpackRsp extends JceStruct implements Cloneable {
    /**
     * The single element in each template list tells the decoder which element type to build; the
     * templates are static and so shared by every instance.
     */
    static ArrayList<BaggageGoodsItem> cache_vBaggageGoods;
    static ArrayList<ToolGoodsItem> cache_vToolGoods;

    public ArrayList<BaggageGoodsItem> vBaggageGoods = null;
    public ArrayList<ToolGoodsItem> vToolGoods = null;

    public GetBackpackRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vBaggageGoods != null) {
            _os.write(vBaggageGoods, 0);
        }
        if (vToolGoods != null) {
            _os.write(vToolGoods, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Built on the first decode only; later decodes reuse the same template list.
        if (cache_vBaggageGoods == null) {
            cache_vBaggageGoods = new ArrayList<BaggageGoodsItem>();
            cache_vBaggageGoods.add(new BaggageGoodsItem());
        }
        this.vBaggageGoods = (ArrayList<BaggageGoodsItem>) _is.read(cache_vBaggageGoods, 0, false);
        if (cache_vToolGoods == null) {
            cache_vToolGoods = new ArrayList<ToolGoodsItem>();
            cache_vToolGoods.add(new ToolGoodsItem());
        }
        this.vToolGoods = (ArrayList<ToolGoodsItem>) _is.read(cache_vToolGoods, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vBaggageGoods, "vBaggageGoods");
        _ds.display(vToolGoods, "vToolGoods");
    }
}
