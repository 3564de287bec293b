/*
 * Loads only page 1 of a user's follow list. It shows the loading state first, then either the
 * no-data screen or a copy of the returned list. Nothing here pages or cancels an earlier request,
 * so two refresh calls both run and the later response to arrive sets the view.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.serviceapi.api.NikoFollowListService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoFollowListRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;
import com.dallevex.niko.usersystem.view.NikoIFollowListView;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import java.util.ArrayList;

/**
 * The users that udbId follows, for the follow tab of their homepage.
 */
public class NikoHomepageFollowListPresenterImpl extends AbsBasePresenter<NikoIFollowListView> {
    private static final String TAG = "NikoHomepageFollowListPresenter";

    private final long mUdbId;

    public NikoHomepageFollowListPresenterImpl(long udbId) {
        mUdbId = udbId;
    }

    public void refresh() {
        getView().showLoading(null);
        NikoFollowListRequest request = new NikoFollowListRequest(mUdbId);
        addDisposable(RetrofitManager.getInstance().get(NikoFollowListService.class)
                .getFollowList(CommonUtil.encodeRequest(request), UserRegionLanguageMgr.getAppLanguageId(), 1)
                .compose(RxThreadComposeUtil.<NikoFollowListResponse>applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // Missing data, a missing list and an empty list all lead to the no-data
                    // screen.
                    if (rsp.getData() == null || rsp.getData().getList() == null || rsp.getData().getList().isEmpty()) {
                        getView().showNoData(null);
                    } else {
                        // The view receives a new ArrayList rather than the response's own list.
                        getView().setupList(new ArrayList<NikoAnchorFollowInfoBean>(rsp.getData().getList()));
                    }
                }, e -> {
                    KLog.error(TAG, e);
                    if (getView() != null) {
                        getView().showNetError();
                    }
                }));
    }
}
