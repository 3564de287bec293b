/*
 * Asks the API for every country grouped by area, in the app's language, and hands the result to
 * the attached view. A missing or empty answer shows the no-data state, and an error shows the
 * network error text. The request is registered with addDisposable.
 */
package com.dallevex.niko.explore.presenter;

import com.dallevex.niko.R;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.explore.view.NikoAllCountryView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/** Loads every country, by area. */
public class NikoAllCountryPresenter extends AbsBasePresenter<NikoAllCountryView> {

    public void loadAreaList() {
        addDisposable(NikoExploreDataApi.loadCountryAreaList()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // The view may have detached while the request ran; the answer is then
                    // dropped.
                    if (getView() == null) {
                        return;
                    }
                    if (rsp == null || rsp.getData() == null || rsp.getData().isEmpty()) {
                        getView().showNoData("");
                    } else {
                        getView().showAllCountry(rsp.getData());
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().showError(ResourceUtils.getString(R.string.login_network_error));
                    }
                }));
    }
}
