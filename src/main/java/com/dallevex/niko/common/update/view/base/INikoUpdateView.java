/*
 * Callbacks on the home screen: the answer to an update info request together with that request,
 * whether the nearby page is showing, its new-message mark, and a deep link to open.
 */
package com.dallevex.niko.common.update.view.base;

import android.net.Uri;

import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;

import huya.com.libcommon.view.base.IBaseActivityView;

/** The home screen, as the update presenter sees it. */
public interface INikoUpdateView extends IBaseActivityView {

    void onGetUpdateInfoSuccess(GetAppUpdateInfoRsp rsp, GetAppUpdateInfoReq req);

    boolean isShowNearByPageNow();

    void setNearByNewMsgVisible(boolean visible);

    void onDeepLinkToDestPage(Uri uri);
}
