/*
 * Response holding a list of strings at tag 0. writeTo writes it only when present, and readFrom
 * decodes it through a static template list.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class HotWordsRsp extends JceStruct implements Cloneable {
    /**
     * Holds one empty string after the first read; that element only marks String as the element
     * type for decoding.
     */
    static ArrayList<String> cache_vHotWords;

    public ArrayList<String> vHotWords = null;

    public HotWordsRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vHotWords != null) {
            _os.write(vHotWords, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vHotWords == null) {
            cache_vHotWords = new ArrayList<String>();
            cache_vHotWords.add("");
        }
        // Tag 0 is optional; the result is cast back to a string list.
        this.vHotWords = (ArrayList<String>) _is.read(cache_vHotWords, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vHotWords, "vHotWords");
    }
}
