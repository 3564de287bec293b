/*
 * Fetches the current room's mic waiting list and its mic settings in parallel and delivers them
 * to the view together. Observable.zip joins the two responses into a RoomMicInfo, and the view
 * gets both in one onData call or gets onFailed.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.presenter;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;
import com.dallevex.niko.broadcast.activity.audio.viewer.bean.RoomMicInfo;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioWaitingListView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.api.AudioRoomApi;

import huya.com.libcommon.presenter.AbsBasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NikoAudioWaitingListPresenter extends AbsBasePresenter<INikoAudioWaitingListView> {

    public void getRoomMcWaitingList() {
        // The room id is read once, when the call is made; both requests are built before anything
        // subscribes.
        Observable<GetRoomMcListRsp> listObservable = AudioRoomApi.GetRoomMcList(LivingRoomManager.getInstance().getRoomId());
        Observable<GetRoomMcInfoRsp> mcinfoObserver = AudioRoomApi.getMcInfoObservable();
        addDisposable(
                Observable.zip(
                        mcinfoObserver, listObservable,
                        new BiFunction<GetRoomMcInfoRsp, GetRoomMcListRsp, RoomMicInfo>() {
                            @Override
                            public RoomMicInfo apply(GetRoomMcInfoRsp getRoomMcInfoRsp, GetRoomMcListRsp getRoomMcListRsp) throws Exception {
                                return new RoomMicInfo(getRoomMcInfoRsp, getRoomMcListRsp);
                            }

                        }
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RoomMicInfo>() {
                                       @Override
                                       public void accept(RoomMicInfo rsp) throws Exception {
                                           // The waiting list comes first and the mic info second,
                                           // the same order the waiting-list adapter's setData
                                           // takes them in.
                                           getView().onData(rsp.roomMicWaitingList, rsp.roomMicInfo, null);
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           getView().onFailed(throwable, null);
                                       }
                                   }
                        )
        );
    }
}
