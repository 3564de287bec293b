/*
 * Searches places near the device location for a keyword and shows them in a list. The constructor
 * starts a location request, and each search takes the location subject, falls back to coordinates
 * (0,0) when it fails, and turns each location into a nearby-search call with the keyword.
 * getAllLocationPlace sends the same request with an empty keyword. A new search disposes the
 * previous one before starting, and the result shows as a list, as no data, or as an error
 * message.
 */
package com.dallevex.niko.dynamic.presenter;

import com.duowan.Show.LocationSearchNearbyRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.view.IDynamicLocationView;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.exception.ResponseException;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NikoDynamicLocationPresenter extends AbsBasePresenter<IDynamicLocationView> {

    private final static String TAG = "NikoDynamicLocationPresenter";

    /**
     * Latest search subscription; it is disposed before a new search so results for an older
     * keyword cannot replace newer ones.
     */
    private Disposable mSearchDisposable;

    public NikoDynamicLocationPresenter() {

        GoogleLocationMgr.instance().locate(CommonApplication.getContext());
    }

    private Observable<LocationSearchNearbyRsp> getLocationObservable(final String key) {

        // A location error becomes (0,0), so the search still runs, and each location the subject
        // emits starts its own nearby search.
        return GoogleLocationMgr.instance().getLocationSubject()
                .onErrorReturnItem(new NikoLocation(0,0))
                .flatMap(new Function<NikoLocation, ObservableSource<LocationSearchNearbyRsp>>() {
                    @Override
                    public ObservableSource<LocationSearchNearbyRsp> apply(NikoLocation nikoLocation) throws Exception {
                        return DynamicApi.getInstance().locationSearchNearby(nikoLocation.longitude, nikoLocation.latitude, key).subscribeOn(Schedulers.io());
                    }
                });
    }

    public void getLocationSearchByKeyword(String key) {
        getLocationSearchNearBy(key);
    }

    public void getAllLocationPlace() {
        getLocationSearchNearBy("");
    }

    private void getLocationSearchNearBy(final String key) {
        // Returns before the previous search is disposed, so with no network an earlier request
        // keeps running.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            getView().showNetError();
            return;
        }
        getView().showLoading("");
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
        // Also registered with the base presenter through addDisposable, alongside the field used
        // for cancelling.
        addDisposable(mSearchDisposable = getLocationObservable(key).compose(RxThreadComposeUtil.applySchedulers()).subscribe(new Consumer<LocationSearchNearbyRsp>() {
            @Override
            public void accept(LocationSearchNearbyRsp locationSearchNearbyRsp) throws Exception {
                // A null response and an empty place list are both shown as no data and reported
                // with onLoadFailed.
                if (locationSearchNearbyRsp != null && !FP.empty(locationSearchNearbyRsp.getVPlaceList())) {
                    getView().setupList(locationSearchNearbyRsp.getVPlaceList(),key);
                } else {
                    getView().showNoData(CommonApplication.getContext().getResources().getString(R.string.niko_no_data));
                    getView().onLoadFailed();
                }
                KLog.debug(TAG, "location nearby is success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.debug(TAG, "location nearby is error");
                String message = ResourceUtils.getString(R.string.query_error_tips);
                // A ResponseException shows its own message; any other error shows the generic
                // query error text.
                if (throwable instanceof ResponseException) {
                    message = throwable.getMessage();
                }
                getView().showError(message);
                getView().onLoadFailed();
            }
        }));
    }

}
