/*
 * Response holding a list of PropsItem at tag 0 and sMd5 at tag 1. writeTo writes each only when
 * non-null, and readFrom restores both from the same tags.
 */
package com.duowan.Nimo;

import com.duowan.Show.PropsItem;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetPropsListRsp extends JceStruct implements Cloneable {
    /**
     * Static template list, seeded with one empty PropsItem on the first read so the stream knows
     * how to decode each element. It is shared by every instance.
     */
    static ArrayList<PropsItem> cache_vPropsItemList;

    public ArrayList<PropsItem> vPropsItemList = null;
    public String sMd5 = "";

    public GetPropsListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vPropsItemList != null) {
            _os.write(vPropsItemList, 0);
        }
        // A null sMd5 is skipped independently of the list, so either tag may be missing from the
        // output.
        if (sMd5 != null) {
            _os.write(sMd5, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vPropsItemList == null) {
            cache_vPropsItemList = new ArrayList<PropsItem>();
            cache_vPropsItemList.add(new PropsItem());
        }
        this.vPropsItemList = (ArrayList<PropsItem>) _is.read(cache_vPropsItemList, 0, false);
        this.sMd5 = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vPropsItemList, "vPropsItemList");
        _ds.display(sMd5, "sMd5");
    }
}
