/*
 * Loads pages of an audio room's audience and the room's mic settings for the audience view, using
 * Retrofit and RxJava. Requests run on the io scheduler and results reach the view on the main
 * thread; each subscription goes to addDisposable. Users who already hold a seat are removed from
 * each audience page before it goes to the view. isAppend picks whether the page goes to
 * onLoadMore or onRefresh, and whether a failure also shows the error state.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.presenter;

import com.duowan.Show.GetRoomAudienceListReq;
import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioViewerListView;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.api.AudioRoomApi;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class NikoAudioViewerListPresenter extends AbsBasePresenter<INikoAudioViewerListView> {

    /**
     * @param LRoomId，聊天室ID
     * @param iPageSize，分页大小
     * @param page，页码
     */
    public void getRoomAudienceList(final long LRoomId, int iPageSize, final int page, final boolean isAppend) {
        // The request carries the room id, the page size and the page number, exactly as given.
        GetRoomAudienceListReq req = new GetRoomAudienceListReq();
        req.setLRoomId(LRoomId);
        req.setIPageSize(iPageSize);
        req.setIPage(page);
        addDisposable(RetrofitManager.getInstance()
                .get(LivingRoomService.class)
                .getRoomAudienceList(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetRoomAudienceListRsp>() {
                               @Override
                               public void accept(GetRoomAudienceListRsp rsp) throws Exception {
                                   KLog.info("GetRoomAudienceListRsp befor getRoomAudienceListRsp=" + rsp);
                                   // The occupied seats are read when the response arrives, not
                                   // when it was requested. Example: a page with users 1, 2 and 3
                                   // while user 2 is seated reaches the view as 1 and 3, so a page
                                   // can hold fewer than iPageSize users.
                                   List<Long> acceptedUids = AnchorAudioRoomMgr.getInstance().getNotEmptySeatListIds();
                                   Iterator<RoomListUserInfo> iterator = rsp.getVUserList().iterator();
                                   while(iterator.hasNext()) {
                                       if(acceptedUids.contains( iterator.next().lUserId)) {
                                           // Removing through the iterator keeps the loop valid
                                           // while entries are dropped.
                                           iterator.remove();
                                       }
                                   }
                                   KLog.info("GetRoomAudienceListRsp after getRoomAudienceListRsp=" + rsp);
                                   // The same filtered response feeds both paths; only the view
                                   // callback differs.
                                   if (isAppend) {
                                       getView().onLoadMore(rsp, null);
                                   } else {
                                       getView().onRefresh(rsp, null);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Only a refresh failure shows the error state; the view hears
                                   // of every failure, so a failed append ends its load.
                                   if (!isAppend) {
                                       getView().showError(null);
                                   }
                                   getView().onFailed(throwable, null);
                               }
                           }
                )
        );
    }




    public void getMicInfo() {
        // A mic-info failure goes only to onFailed and never to the error state.
        addDisposable(AudioRoomApi.getMcInfoObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetRoomMcInfoRsp>() {
                    @Override
                    public void accept(GetRoomMcInfoRsp rsp) throws Exception {
                        getView().onMicInfo(rsp, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onFailed(throwable, null);
                    }
                }));

    }
}
