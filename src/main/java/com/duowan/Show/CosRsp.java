/*
 * Returns a list of strings, vUrlList, under JCE tag 0. It is skipped on write when null, decoded
 * on read through a shared template list, and printed by display.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class CosRsp extends JceStruct implements Cloneable {
    static ArrayList<String> cache_vUrlList;

    public ArrayList<String> vUrlList = null;

    public CosRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vUrlList != null) {
            _os.write(vUrlList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vUrlList == null) {
            cache_vUrlList = new ArrayList<String>();
            // One empty-string element lets the stream learn that tag 0 holds a list of strings;
            // the template is built once and shared.
            cache_vUrlList.add("");
        }
        this.vUrlList = (ArrayList<String>) _is.read(cache_vUrlList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vUrlList, "vUrlList");
    }
}
