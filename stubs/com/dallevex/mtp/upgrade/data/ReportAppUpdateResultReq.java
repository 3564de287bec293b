// Stand-in for the upgrade SDK's request struct (com.dallevex.mtp.upgrade.data.ReportAppUpdateResultReq), Jce-encoded.
package com.dallevex.mtp.upgrade.data;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public final class ReportAppUpdateResultReq extends JceStruct {
    public long lUid;
    public String sGuid = "";
    public String sUA = "";
    public String sSystemInfo = "";
    public int iTokenType;
    public String sAppId = "";
    public int iLanguageId;

    public void setLUid(long v) { lUid = v; }
    public void setSGuid(String v) { sGuid = v; }
    public void setSUA(String v) { sUA = v; }
    public void setSSystemInfo(String v) { sSystemInfo = v; }
    public void setITokenType(int v) { iTokenType = v; }
    public void setSAppId(String v) { sAppId = v; }
    

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(lUid, 0);
        os.write(sGuid == null ? "" : sGuid, 1);
        os.write(sUA == null ? "" : sUA, 2);
        os.write(sSystemInfo == null ? "" : sSystemInfo, 3);
        os.write(iTokenType, 4);
        os.write(sAppId == null ? "" : sAppId, 5);
        os.write(iLanguageId, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        lUid = is.read(lUid, 0, false);
        sGuid = is.readString(1, false);
        sUA = is.readString(2, false);
        sSystemInfo = is.readString(3, false);
        iTokenType = is.read(iTokenType, 4, false);
        sAppId = is.readString(5, false);
        iLanguageId = is.read(iLanguageId, 6, false);
    }

    @Override
    public String toString() {
        return "ReportAppUpdateResultReq{lUid=" + lUid + ", sGuid=" + sGuid + ", sUA=" + sUA + ", sAppId=" + sAppId + ", iLanguageId=" + iLanguageId + '}';
    }
}
