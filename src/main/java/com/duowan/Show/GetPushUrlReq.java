/*
 * Bundles a StreamInfo, a room id, a UserId and device and preview details into one request and
 * serializes them through JCE under tags 0 to 15. writeTo, readFrom and display visit the fields
 * in the same tag order, so a field that is added or moved needs the same tag in both writeTo and
 * readFrom. Nested structs are decoded with static template objects that readFrom creates on its
 * first call.
 */
package com.duowan.Show;

import com.duowan.Nimo.StreamInfo;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetPushUrlReq extends JceStruct implements Cloneable {
    /**
     * Shared type templates for the two nested fields, made lazily by readFrom and common to all
     * instances of this class.
     */
    static StreamInfo cache_tStreamInfo;
    static UserId cache_sUser;

    public StreamInfo tStreamInfo = null;
    public long lRoomId = 0;
    public UserId sUser = null;
    public boolean bKickOther = false;
    public String sDevice = "";
    public String sModel = "";
    public int iAndroidSdk = 0;
    public int iDevice = 0;
    public String sVersion = "";
    public int iLiveType = 0;
    public int iPreviewWidth = 0;
    public int iPreviewHeight = 0;
    public int iSensetimeSwitch = 0;
    public int iFreeMem = 0;
    public int iCpuUsage = 0;
    public int iMem = 0;

    public GetPushUrlReq() {
    }

    /**
     * Plain assignment with no copy or null check; passing null makes writeTo omit tag 0.
     */
    public void setTStreamInfo(StreamInfo tStreamInfo) {
        this.tStreamInfo = tStreamInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Object and String fields are null-guarded and dropped from the output when null, while
        // every primitive, bKickOther included, is always written even when it holds its default.
        if (tStreamInfo != null) {
            _os.write(tStreamInfo, 0);
        }
        _os.write(lRoomId, 1);
        if (sUser != null) {
            _os.write(sUser, 2);
        }
        _os.write(bKickOther, 3);
        if (sDevice != null) {
            _os.write(sDevice, 4);
        }
        if (sModel != null) {
            _os.write(sModel, 5);
        }
        _os.write(iAndroidSdk, 6);
        _os.write(iDevice, 7);
        if (sVersion != null) {
            _os.write(sVersion, 8);
        }
        _os.write(iLiveType, 9);
        _os.write(iPreviewWidth, 10);
        _os.write(iPreviewHeight, 11);
        _os.write(iSensetimeSwitch, 12);
        _os.write(iFreeMem, 13);
        _os.write(iCpuUsage, 14);
        _os.write(iMem, 15);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The template is created before the matching read so the reader has a type for tag 0 even
        // on the very first call.
        if (cache_tStreamInfo == null) {
            cache_tStreamInfo = new StreamInfo();
        }
        this.tStreamInfo = (StreamInfo) _is.read(cache_tStreamInfo, 0, false);
        this.lRoomId = _is.read(lRoomId, 1, false);
        if (cache_sUser == null) {
            cache_sUser = new UserId();
        }
        this.sUser = (UserId) _is.read(cache_sUser, 2, false);
        this.bKickOther = _is.read(bKickOther, 3, false);
        // readString takes no fallback argument, unlike the numeric reads, so the field's initial
        // value is not passed to the stream as a default.
        this.sDevice = _is.readString(4, false);
        this.sModel = _is.readString(5, false);
        // Each primitive read passes the current field value as its fallback, so a missing
        // optional tag leaves that field as it was.
        this.iAndroidSdk = _is.read(iAndroidSdk, 6, false);
        this.iDevice = _is.read(iDevice, 7, false);
        this.sVersion = _is.readString(8, false);
        this.iLiveType = _is.read(iLiveType, 9, false);
        this.iPreviewWidth = _is.read(iPreviewWidth, 10, false);
        this.iPreviewHeight = _is.read(iPreviewHeight, 11, false);
        this.iSensetimeSwitch = _is.read(iSensetimeSwitch, 12, false);
        this.iFreeMem = _is.read(iFreeMem, 13, false);
        this.iCpuUsage = _is.read(iCpuUsage, 14, false);
        this.iMem = _is.read(iMem, 15, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tStreamInfo, "tStreamInfo");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sUser, "sUser");
        _ds.display(bKickOther, "bKickOther");
        _ds.display(sDevice, "sDevice");
        _ds.display(sModel, "sModel");
        _ds.display(iAndroidSdk, "iAndroidSdk");
        _ds.display(iDevice, "iDevice");
        _ds.display(sVersion, "sVersion");
        _ds.display(iLiveType, "iLiveType");
        _ds.display(iPreviewWidth, "iPreviewWidth");
        _ds.display(iPreviewHeight, "iPreviewHeight");
        _ds.display(iSensetimeSwitch, "iSensetimeSwitch");
        _ds.display(iFreeMem, "iFreeMem");
        _ds.display(iCpuUsage, "iCpuUsage");
        _ds.display(iMem, "iMem");
    }
}
