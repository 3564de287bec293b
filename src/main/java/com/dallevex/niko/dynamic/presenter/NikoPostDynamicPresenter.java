package com.dallevex.niko.dynamic.presenter;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.view.IPostDynamicView;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ToastUtil;

/**
 * The post screen's presenter: offers the nearest place as the location, and has the server check
 * the text before the moment is posted. Empty text (a moment of images or a video only) needs no
 * check.
 */
public class NikoPostDynamicPresenter extends AbsBasePresenter<IPostDynamicView> {
    private static final String TAG = "NikoPostDynamicPresenter";

    /** Looks up the place nearest to the user for the moment's location. */
    @Override
    public void subscribe() {
        GoogleLocationMgr.instance().locate(CommonApplication.getContext());
        addDisposable(GoogleLocationMgr.instance().getLocationSubject()
                .take(1)
                .flatMap(location -> DynamicApi.getInstance().locationSearchNearby(location.longitude, location.latitude, ""))
                .subscribe(rsp -> {
                    if (getView() != null && rsp.vPlaceList != null && !rsp.vPlaceList.isEmpty()) {
                        getView().onGetLocationSuccess(rsp.vPlaceList.get(0));
                    }
                }, e -> KLog.error(TAG, e)));
    }

    public void auditText(String content) {
        if (content == null || content.isEmpty()) {
            getView().onAuditTextSuccess();
            return;
        }
        getView().showLoading(null);
        addDisposable(DynamicApi.getInstance().auditText(content).subscribe(rsp -> {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            getView().onAuditTextSuccess();
        }, e -> {
            KLog.error(TAG, e);
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            // The server refused the text; any other failure is the network's.
            if (e instanceof TafException) {
                getView().onAuditTextFailed(true);
            } else {
                ToastUtil.showShort(R.string.niko_post_dynamic_net_work_failed);
            }
        }));
    }
}
