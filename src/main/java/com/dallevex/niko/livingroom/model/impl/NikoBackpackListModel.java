/*
 * Keeps one shared copy of the user's baggage gifts and tools in two BehaviorSubjects, which
 * replay the latest list to every new subscriber, such as the gift dialog's pages. fetchBackpack
 * loads both lists in a single server call and pushes them. clear, and a fetch made as a guest,
 * push empty lists instead, so subscribers see an empty backpack rather than a previous user's
 * items. The spending calls only build a request and return the service's Observable, so the
 * caller subscribes, picks threads and handles the reply.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.ConsumeBaggageGoodsReq;
import com.duowan.Show.ConsumeBaggageGoodsRsp;
import com.duowan.Show.ConsumeToolGoodsReq;
import com.duowan.Show.ConsumeToolGoodsRsp;
import com.duowan.Show.GetBackpackReq;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

/**
 * The user's backpack: the baggage (gifts owned) and tools, fetched from the server and published
 * to the gift dialog's pages; spending an item goes through here too.
 */
public class NikoBackpackListModel {
    private static final String TAG = "NikoBackpackListModel";
    /**
     * Created lazily by getInstance under the class lock, so every caller shares the same two
     * subjects.
     */
    private static NikoBackpackListModel sInstance;

    private final BehaviorSubject<ArrayList<BaggageGoodsItem>> mBaggageGoodsSubject = BehaviorSubject.create();
    private final BehaviorSubject<ArrayList<ToolGoodsItem>> mToolGoodsSubject = BehaviorSubject.create();
    /**
     * The fetch in flight; it is disposed before a new fetch starts or on clear, so a late reply
     * from an older request is not delivered over newer lists.
     */
    private Disposable mFetchDisposable;

    public static synchronized NikoBackpackListModel getInstance() {
        if (sInstance == null) {
            sInstance = new NikoBackpackListModel();
        }
        return sInstance;
    }

    /**
     * The service is looked up from RetrofitManager on each call rather than held in a field.
     */
    private static LivingRoomService api() {
        return RetrofitManager.getInstance().get(LivingRoomService.class);
    }

    public BehaviorSubject<ArrayList<BaggageGoodsItem>> getBaggageGoodsSubject() {
        return mBaggageGoodsSubject;
    }

    public BehaviorSubject<ArrayList<ToolGoodsItem>> getToolGoodsSubject() {
        return mToolGoodsSubject;
    }

    /**
     * Reloads the backpack; a guest has an empty one.
     */
    public synchronized void fetchBackpack() {
        // A guest gets two empty lists pushed right away and no request is sent.
        if (!UserMgr.getInstance().isLogged()) {
            mBaggageGoodsSubject.onNext(new ArrayList<>());
            mToolGoodsSubject.onNext(new ArrayList<>());
            return;
        }
        if (mFetchDisposable != null) {
            mFetchDisposable.dispose();
        }
        GetBackpackReq req = new GetBackpackReq();
        req.lUid = UserMgr.getInstance().getUserUdbId();
        // Only subscribeOn is applied, so onNext runs on an io thread and subscribers must move to
        // the main thread themselves, as the baggage page does with observeOn. An error is only
        // logged, and the subjects keep their last lists.
        mFetchDisposable = api().getBackpack(req)
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> {
                    // A null list in the response becomes an empty list, so subscribers never
                    // receive null.
                    mBaggageGoodsSubject.onNext(rsp.vBaggageGoods != null ? rsp.vBaggageGoods : new ArrayList<>());
                    mToolGoodsSubject.onNext(rsp.vToolGoods != null ? rsp.vToolGoods : new ArrayList<>());
                }, throwable -> KLog.error(TAG, throwable));
    }

    /**
     * Sends `count` of a baggage item to the anchor; null for a guest or no count.
     */
    public Observable<ConsumeBaggageGoodsRsp> consumeBaggageGoods(long roomId, long anchorId, long goodsId, int count) {
        // Returns null, not an Observable, when no user is logged in or count is zero or negative,
        // so callers must null-check before subscribing.
        if (!UserMgr.getInstance().isLogged() || count <= 0) {
            return null;
        }
        ConsumeBaggageGoodsReq req = new ConsumeBaggageGoodsReq();
        req.lRoomId = roomId;
        req.lAnchorId = anchorId;
        req.lGoodsId = goodsId;
        req.iCount = count;
        return api().consumeBaggageGoods(req);
    }

    /**
     * Starts (use) or stops using a tool.
     */
    public Observable<ConsumeToolGoodsRsp> consumeToolGoods(long goodsId, boolean use) {
        ConsumeToolGoodsReq req = new ConsumeToolGoodsReq();
        req.lGoodsId = goodsId;
        // The flag is sent as an int: 1 when use is true, 0 when it is false.
        req.iUse = use ? 1 : 0;
        return api().consumeToolGoods(req);
    }

    /**
     * Forgets the backpack (the user logged out or left the room).
     */
    public synchronized void clear() {
        // The field is nulled after dispose so the next fetchBackpack finds nothing to dispose.
        if (mFetchDisposable != null) {
            mFetchDisposable.dispose();
            mFetchDisposable = null;
        }
        mBaggageGoodsSubject.onNext(new ArrayList<>());
        mToolGoodsSubject.onNext(new ArrayList<>());
    }
}
