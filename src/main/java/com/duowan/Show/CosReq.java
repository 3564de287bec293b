/*
 * Sends a UserId and a list of strings as JCE tags 0 and 1. writeTo skips either one when null,
 * readFrom decodes both with static templates, and display prints them.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public class CosReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public ArrayList<String> vFileName = null;

    public CosReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (vFileName != null) {
            _os.write(vFileName, 1);
        }
    }

    /**
     * Templates shared by every instance and created on the first readFrom; they are declared
     * after writeTo but only readFrom uses them.
     */
    static UserId cache_tId;
    static ArrayList<String> cache_vFileName;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_vFileName == null) {
            cache_vFileName = new ArrayList<String>();
            // The single empty string gives the stream an element from which to take the list's
            // element type for tag 1.
            cache_vFileName.add("");
        }
        this.vFileName = (ArrayList<String>) _is.read(cache_vFileName, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(vFileName, "vFileName");
    }
}
