/*
 * Loads a room's ranking list. queryRanking fills a QueryRankingReq with the room, currency type
 * and query type, and the model sends it. The response's sRankJson string is parsed with Gson into
 * a NikoRankBean, and its ranks go to the view's refreshRank.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.QueryRankingReq;
import com.duowan.Show.QueryRankingRsp;
import com.dallevex.niko.livingroom.bean.NikoRankBean;
import com.dallevex.niko.livingroom.model.impl.NikoLivingRoomRankModelImpl;
import com.dallevex.niko.livingroom.view.INikoLivingRoomRankView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class NikoLivingRoomRankPresenterImpl extends AbsBasePresenter<INikoLivingRoomRankView> {

    NikoLivingRoomRankModelImpl mLivingRoomRankModel = new NikoLivingRoomRankModelImpl();

    public void queryRanking(long roomId, int iCurrencyType, int queryType) {
        QueryRankingReq req = new QueryRankingReq();
        req.setLRoomId(roomId);
        req.setICurrencyType(iCurrencyType);
        req.setIQueryType(queryType);
        addDisposable(mLivingRoomRankModel.queryRanking(req)
                .flatMap(new Function<QueryRankingRsp, ObservableSource<NikoRankBean>>() {
                    @Override
                    public ObservableSource<NikoRankBean> apply(QueryRankingRsp rsp) throws Exception {
                        LogUtils.i(rsp);
                        // The ranking arrives as JSON text inside the response, so it is parsed
                        // here. A parse exception ends the stream in the error consumer, which
                        // calls refreshFail. A null parse result does the same, because RxJava 2's
                        // Observable.just rejects null with a NullPointerException.
                        return Observable.just(GsonUtil.fromJson(rsp.sRankJson,NikoRankBean.class));
                    }
                })
                .subscribe(new Consumer<NikoRankBean>() {
                    @Override
                    public void accept(NikoRankBean nikoRankBean) throws Exception {
                        // Only the bean's ranks list is passed to the view.
                        getView().refreshRank(nikoRankBean.ranks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getView().refreshFail();
                    }
                }));

    }
}
