/*
 * Loads the recommendation feed for the attached view and sends likes. The feed request is zipped
 * with the saved video ids from FollowMgr, so the view receives both together or gets a single
 * failure callback. Each subscription is handed to addDisposable from the base presenter.
 */
package com.dallevex.niko.material_page.presenter;

import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.MaterialContentListRsp;
import com.duowan.Show.MaterialContentRsp;
import com.dallevex.niko.material_page.api.NikoMaterialRecommendApi;
import com.dallevex.niko.material_page.view.IMaterialRecommendView;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NikoMaterialRecommendPresenter extends AbsBasePresenter<IMaterialRecommendView> {

    public void getMaterialContentList(long tabType) {
        // zip waits for one item from each source and pairs them; an error from either source goes
        // to the error handler. For example, a reply with three items plus saved ids [5] yields
        // Pair(rsp, [5]).
        addDisposable(Observable.zip(NikoMaterialRecommendApi.getMaterialContentList(tabType), FollowMgr.getSavedVideos(), (MaterialContentListRsp materialContentListRsp, ArrayList<Integer> savedVideos) -> new Pair<>(materialContentListRsp, savedVideos))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(pair -> {
                    ArrayList<MaterialContentRsp> data = pair.first.vlist;
                    // A null or empty vlist is reported with the same failure callback as a
                    // request error.
                    if (data != null && data.size() > 0) {
                        getView().onGetMaterialContentListSuccess(data,pair.second);
                    } else {
                        getView().onGetMaterialContentListFailed();
                    }
                }, throwable -> {
                    getView().onGetMaterialContentListFailed();
                }));

    }

    public void likeVideo(MaterialContentRsp rsp){
        // The request runs on the io scheduler. Success is only logged and errors are swallowed,
        // so nothing tells the view the outcome.
        addDisposable(FollowMgr.likeVideo(rsp.iVideoId,rsp.lAnchorId,rsp.lRoomId)
        .subscribeOn(Schedulers.io())
        .subscribe(likeVideoRsp -> {
            LogUtils.i("like success !");
        }, throwable -> {
        }));
    }
}
