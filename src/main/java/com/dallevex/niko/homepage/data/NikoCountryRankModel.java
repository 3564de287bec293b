/*
 * Holds a lazily created singleton that tracks whether the user has a country rank, kept in a
 * BehaviorSubject. subscribeCountryRank listens to login-state changes. A logged-out emission
 * publishes false, and a logged-in emission triggers a top-rank request that counts as success
 * when iErrCode is 0. Request errors are logged and mapped to false. setHasRank lets other code
 * overwrite the value directly, and consumers read the latest value through getHasRankSubject.
 */
package com.dallevex.niko.homepage.data;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;

import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class NikoCountryRankModel {

    private final String TAG = "NikoCountryRankModel";
    private Disposable mCountryRankDisposable;
    /**
     * Starts at false so subscribers get a value before any rank result arrives.
     */
    private BehaviorSubject<Boolean> mHasRankSubject = BehaviorSubject.createDefault(false);

    private static final class Holder {
        public static final NikoCountryRankModel sInstance = new NikoCountryRankModel();
    }

    public static NikoCountryRankModel getInstance() {
        return Holder.sInstance;
    }

    private NikoCountryRankModel() {
    }

    public void subscribeCountryRank() {
        // This guard keeps a single live subscription: calling again while it is active does
        // nothing, but once it is disposed a new one is created.
        if (mCountryRankDisposable != null && !mCountryRankDisposable.isDisposed()) {
            return;
        }

        mCountryRankDisposable = UserMgr.getInstance().getLoginStateSubjectNoDefault()
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isLogin) throws Exception {
                        if (!isLogin) {
                            return Observable.just(false);
                        }
                        return NikoExploreDataApi.loadTopRank()
                                .map(rsp -> rsp.iErrCode == 0)
                                .onErrorReturn(throwable -> {
                                    KLog.error(TAG, throwable);
                                    return false;
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(hasRank -> mHasRankSubject.onNext(hasRank), e -> {
                    KLog.error(TAG, e);
                    mHasRankSubject.onNext(false);
                });
    }

    public void setHasRank(boolean hasRank) {
        mHasRankSubject.onNext(hasRank);
    }

    public BehaviorSubject<Boolean> getHasRankSubject() {
        return mHasRankSubject;
    }

}
