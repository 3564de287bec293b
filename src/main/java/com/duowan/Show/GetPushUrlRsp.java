/*
 * Carries stream identifiers and video settings (bitrate, width, height, fps) in one response,
 * serialized through JCE under tags 0 to 8; writeTo and readFrom walk the fields in the same tag
 * order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetPushUrlRsp extends JceStruct implements Cloneable {
    public String sChannelName = "";
    public int iVideoBitrate = 0;
    public String sStreamCode = "";
    public String sToken = "";
    /**
     * This field is a long, so tag 4 goes through the numeric write and the numeric read with a
     * fallback, not through readString.
     */
    public long sStreamKey = 0;
    public String sForwardUrl = "";
    public int iWidth = 0;
    public int iHeight = 0;
    public int iFps = 0;

    public GetPushUrlRsp() {
    }

    /**
     * Returns the field reference directly, with no copy or default substitution.
     */
    public String getSChannelName() {
        return sChannelName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Four string fields are null-guarded and dropped when null; the five numeric fields are
        // always written.
        if (sChannelName != null) {
            _os.write(sChannelName, 0);
        }
        _os.write(iVideoBitrate, 1);
        if (sStreamCode != null) {
            _os.write(sStreamCode, 2);
        }
        if (sToken != null) {
            _os.write(sToken, 3);
        }
        _os.write(sStreamKey, 4);
        if (sForwardUrl != null) {
            _os.write(sForwardUrl, 5);
        }
        _os.write(iWidth, 6);
        _os.write(iHeight, 7);
        _os.write(iFps, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings come back through readString with no fallback, while each numeric read passes
        // the current field value for a missing tag.
        this.sChannelName = _is.readString(0, false);
        this.iVideoBitrate = _is.read(iVideoBitrate, 1, false);
        this.sStreamCode = _is.readString(2, false);
        this.sToken = _is.readString(3, false);
        this.sStreamKey = _is.read(sStreamKey, 4, false);
        this.sForwardUrl = _is.readString(5, false);
        this.iWidth = _is.read(iWidth, 6, false);
        this.iHeight = _is.read(iHeight, 7, false);
        this.iFps = _is.read(iFps, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sChannelName, "sChannelName");
        _ds.display(iVideoBitrate, "iVideoBitrate");
        _ds.display(sStreamCode, "sStreamCode");
        _ds.display(sToken, "sToken");
        _ds.display(sStreamKey, "sStreamKey");
        _ds.display(sForwardUrl, "sForwardUrl");
        _ds.display(iWidth, "iWidth");
        _ds.display(iHeight, "iHeight");
        _ds.display(iFps, "iFps");
    }
}
