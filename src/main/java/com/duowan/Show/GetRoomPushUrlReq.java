/*
 * Holds a UserId, preview size, a room id and device details in one request, serialized through
 * JCE as tags 0 to 6 in field order, with the nested UserId decoded through a shared static
 * template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomPushUrlReq extends JceStruct implements Cloneable {
    static UserId cache_sUser;

    public UserId sUser = null;
    /**
     * Height is tag 1 and width tag 2, the opposite order to GetPushUrlReq where width precedes
     * height, so copy values between the two structs by field, not by position.
     */
    public int iPreviewHeight = 0;
    public int iPreviewWidth = 0;
    public long lRoomId = 0;
    public String sDevice = "";
    public String sModel = "";
    public int iAndroidSdk = 0;

    public GetRoomPushUrlReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // sUser, sDevice and sModel are dropped when null; the four primitives are always written.
        if (sUser != null) {
            _os.write(sUser, 0);
        }
        _os.write(iPreviewHeight, 1);
        _os.write(iPreviewWidth, 2);
        _os.write(lRoomId, 3);
        if (sDevice != null) {
            _os.write(sDevice, 4);
        }
        if (sModel != null) {
            _os.write(sModel, 5);
        }
        _os.write(iAndroidSdk, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_sUser == null) {
            cache_sUser = new UserId();
        }
        this.sUser = (UserId) _is.read(cache_sUser, 0, false);
        this.iPreviewHeight = _is.read(iPreviewHeight, 1, false);
        this.iPreviewWidth = _is.read(iPreviewWidth, 2, false);
        this.lRoomId = _is.read(lRoomId, 3, false);
        // The two strings are read with readString, which takes no fallback, while the numeric
        // reads fall back to the current field value.
        this.sDevice = _is.readString(4, false);
        this.sModel = _is.readString(5, false);
        this.iAndroidSdk = _is.read(iAndroidSdk, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sUser, "sUser");
        _ds.display(iPreviewHeight, "iPreviewHeight");
        _ds.display(iPreviewWidth, "iPreviewWidth");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sDevice, "sDevice");
        _ds.display(sModel, "sModel");
        _ds.display(iAndroidSdk, "iAndroidSdk");
    }
}
