/*
 * Loads one slice of the watch history and passes it to the view, turning failures into either an
 * empty-history message or a generic error. Every callback first checks that the view is still
 * attached.
 */
package com.dallevex.niko.homepage.ui.presenter;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.homepage.data.WatchHistoryDataHelper;
import com.dallevex.niko.homepage.data.bean.HistoryListBean;
import com.dallevex.niko.homepage.ui.view.WatchHistoryView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.observers.DisposableObserver;

public class NikoWatchHistoryPresenter extends AbsBasePresenter<WatchHistoryView> {
    private WatchHistoryDataHelper mWatchHistoryDataHelper = new WatchHistoryDataHelper();

    /**
     * index and size are passed unchanged to the data helper, which is expected to emit the slice
     * as one HistoryListBean.
     */
    public void loadFromDbByIndex(int index,int size){
        addDisposable(mWatchHistoryDataHelper.loadWatchHistory(index, size, new DisposableObserver<HistoryListBean>() {
            @Override
            public void onNext(HistoryListBean value) {
                if (getView() != null) {
                    getView().hideEmpty();
                    getView().refreshHeaderStatus(false);
                    getView().refreshHistoryList(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(getView() != null){
                    String errMes = e.getMessage();
                    // Only this exact error message means there is no history; any other error,
                    // including one with a null message, shows the generic exception state.
                    if("watch history data is data null".equals(errMes)){
                        getView().showNoData(ResourceUtils.getString(R.string.not_watch_history));
                    }else{
                        getView().showException("");
                    }
                    // Both failure paths hide the load-more footer and reset the header, so the
                    // list does not stay in a loading state.
                    getView().setLoaderStatus(CommonLoaderMoreView.Status.GONE);
                    getView().refreshHeaderStatus(false);
                }
            }

            @Override
            public void onComplete() {
            }
        }));

    }
}
