/*
 * Jce response wrapping one list of WorldLangEntity at tag 0. writeTo omits the list when it is
 * null, and readFrom decodes it using a shared one-element prototype list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class LangListResp extends JceStruct implements Cloneable {
    /**
     * Holds a single empty WorldLangEntity so the Jce reader knows which struct to build for each
     * list element. It is created on the first readFrom and reused by all instances afterwards.
     */
    static ArrayList<WorldLangEntity> cache_vWorldLangList;

    public ArrayList<WorldLangEntity> vWorldLangList = null;

    public LangListResp() {
    }

    public ArrayList<WorldLangEntity> getVWorldLangList() {
        return vWorldLangList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vWorldLangList != null) {
            _os.write(vWorldLangList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vWorldLangList == null) {
            cache_vWorldLangList = new ArrayList<WorldLangEntity>();
            cache_vWorldLangList.add(new WorldLangEntity());
        }
        this.vWorldLangList = (ArrayList<WorldLangEntity>) _is.read(cache_vWorldLangList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vWorldLangList, "vWorldLangList");
    }
}
