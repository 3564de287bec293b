// Stand-in for the upgrade SDK's answer struct (com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp):
// whether there is a newer version (0 none, 1 optional, 2 forced), its name, notes and download URLs.
package com.dallevex.mtp.upgrade.data;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetAppUpdateInfoRsp extends JceStruct {
    public int iUpdateType;
    public String sVersion = "";
    public String sContent = "";
    public ArrayList<String> vDownloadUrl = new ArrayList<>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iUpdateType, 0);
        os.write(sVersion == null ? "" : sVersion, 1);
        os.write(sContent == null ? "" : sContent, 2);
        os.write(vDownloadUrl == null ? new ArrayList<String>() : vDownloadUrl, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        iUpdateType = is.read(iUpdateType, 0, false);
        sVersion = is.readString(1, false);
        sContent = is.readString(2, false);
        ArrayList<String> proto = new ArrayList<>();
        proto.add("");
        ArrayList<String> urls = (ArrayList<String>) is.read(proto, 3, false);
        vDownloadUrl = urls == null ? new ArrayList<String>() : urls;
    }
}
