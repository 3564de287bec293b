/*
 * Response pairing sStreamInfo at tag 0 with a list of CodeLine at tag 1. Decoding nests: each
 * CodeLine element decodes its own CodeLineInfo list in turn.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetPullInfoRsp extends JceStruct implements Cloneable {
    /**
     * Template list holding one empty CodeLine, built lazily on the first readFrom and reused by
     * all instances afterwards.
     */
    static ArrayList<CodeLine> cache_vCodeLines;

    public String sStreamInfo = "";
    public ArrayList<CodeLine> vCodeLines = null;

    public GetPullInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sStreamInfo != null) {
            _os.write(sStreamInfo, 0);
        }
        // The list is written only when non-null; an empty but non-null list is still written.
        if (vCodeLines != null) {
            _os.write(vCodeLines, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sStreamInfo = _is.readString(0, false);
        if (cache_vCodeLines == null) {
            cache_vCodeLines = new ArrayList<CodeLine>();
            cache_vCodeLines.add(new CodeLine());
        }
        this.vCodeLines = (ArrayList<CodeLine>) _is.read(cache_vCodeLines, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sStreamInfo, "sStreamInfo");
        _ds.display(vCodeLines, "vCodeLines");
    }
}
