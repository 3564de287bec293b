/*
 * Response with a single list of ContentRsp at tag 0. writeTo omits the list when it is null,
 * leaving no fields at all, and readFrom decodes tag 0 against a shared template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class HomePageWholeMomentPageRsp extends JceStruct implements Cloneable {
    static ArrayList<ContentRsp> cache_vContentList;

    public ArrayList<ContentRsp> vContentList = null;

    public HomePageWholeMomentPageRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vContentList != null) {
            _os.write(vContentList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // The template list is built once with one ContentRsp so the reader knows the element
        // type; later decodes reuse it.
        if (cache_vContentList == null) {
            cache_vContentList = new ArrayList<ContentRsp>();
            cache_vContentList.add(new ContentRsp());
        }
        this.vContentList = (ArrayList<ContentRsp>) _is.read(cache_vContentList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vContentList, "vContentList");
    }
}
