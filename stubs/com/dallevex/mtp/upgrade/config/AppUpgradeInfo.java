// Stand-in for the upgrade SDK's upgrade description (com.dallevex.mtp.upgrade.config.AppUpgradeInfo).
package com.dallevex.mtp.upgrade.config;

import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;

public class AppUpgradeInfo {
    public GetAppUpdateInfoReq request;
    public GetAppUpdateInfoRsp response;
    public String name;

    public AppUpgradeInfo setRequestInfo(GetAppUpdateInfoReq request) { this.request = request; return this; }
    public AppUpgradeInfo setResponseInfo(GetAppUpdateInfoRsp response) { this.response = response; return this; }
    public AppUpgradeInfo setName(String name) { this.name = name; return this; }
}
