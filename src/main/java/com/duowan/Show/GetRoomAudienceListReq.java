/*
 * Holds a room id plus two int paging values and writes and reads them as JCE tags 0 to 2; the
 * three setters offer a way to fill them besides the public fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomAudienceListReq extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public int iPageSize = 0;
    public int iPage = 0;

    public GetRoomAudienceListReq() {
    }

    /**
     * The setters assign without validation, so zero or negative values pass through to writeTo
     * unchanged.
     */
    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    public void setIPageSize(int iPageSize) {
        this.iPageSize = iPageSize;
    }

    public void setIPage(int iPage) {
        this.iPage = iPage;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All three fields are primitives, so each tag is always present in the output.
        _os.write(lRoomId, 0);
        _os.write(iPageSize, 1);
        _os.write(iPage, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.iPageSize = _is.read(iPageSize, 1, false);
        this.iPage = _is.read(iPage, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iPageSize, "iPageSize");
        _ds.display(iPage, "iPage");
    }
}
