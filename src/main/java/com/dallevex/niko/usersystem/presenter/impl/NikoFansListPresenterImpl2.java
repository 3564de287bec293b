/*
 * Adapts NikoFollowListPresenterImpl to fans. Pages come from getFansList with the encoded udbId
 * request, the app language id and the page index. The two type hooks return 3 and 6, and an empty
 * list shows the no-fans tip.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoFollowListService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoFollowListRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.Observable;

/**
 * The fans of udbId, page by page; the follow button follows a fan back or stops following.
 */
public class NikoFansListPresenterImpl2 extends NikoFollowListPresenterImpl {

    public NikoFansListPresenterImpl2(long udbId) {
        super(udbId);
    }

    @Override
    protected Observable<NikoFollowListResponse> requestPage(int pageIndex) {
        // The request carries only mUdbId; the page index is sent as a separate argument.
        NikoFollowListRequest request = new NikoFollowListRequest(mUdbId);
        return RetrofitManager.getInstance().get(NikoFollowListService.class)
                .getFansList(CommonUtil.encodeRequest(request), UserRegionLanguageMgr.getAppLanguageId(), pageIndex);
    }

    @Override
    protected int liveType() {
        return 3;
    }

    @Override
    protected int noLiveType() {
        return 6;
    }

    @Override
    protected void showEmpty() {
        // Uses getView() without a null check, so this needs an attached view.
        getView().showNoFansTips();
    }
}
