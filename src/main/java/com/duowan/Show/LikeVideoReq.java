/*
 * Jce request carrying one int videoId at tag 0. The field is always written and is read back with
 * its current value as the fallback when the tag is missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LikeVideoReq extends JceStruct implements Cloneable {
    public int videoId = 0;

    public LikeVideoReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(videoId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.videoId = _is.read(videoId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(videoId, "videoId");
    }
}
