/*
 * Keeps an audience live room's presenter in step with the shared LivingRoomManager.
 * getLiveRoomType fetches the room's live type through the model and records it on the manager.
 * reset clears the subscriptions and subscribes again to the manager's stream-state property, so a
 * stream fetch failure is passed on to the view.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.GetRoomInfoRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.presenter.AbsLiveRoomPresenter;

import io.reactivex.functions.Consumer;

public class NikoLivingRoomPresenter extends AbsLiveRoomPresenter {

    private ILivingRoomModel mLivingRoomModel;
    /**
     * This is false until the first reset, so the first reset leaves the manager's stream state
     * alone and each later reset clears it.
     */
    private boolean mIsNeedRestStreamState;

    public NikoLivingRoomPresenter() {
        mLivingRoomModel = new LivingRoomModelImpl();
    }

    @Override
    public void getLiveRoomType(long roomId, long anchorId) {
        addDisposable(mLivingRoomModel.getLivingRoomType(roomId, anchorId)
                .subscribe(new Consumer<GetRoomInfoRsp>() {
                    @Override
                    public void accept(GetRoomInfoRsp rsp) throws Exception {
                        KLog.info("NikoLivingRoomPresenter", "getLivingRoomType success liveType:%s roomId:%s  anchorId:%s", String.valueOf(rsp.iLiveType), String.valueOf(roomId), String.valueOf(anchorId));
                        // The type is recorded with false as the second argument; on error it is
                        // only logged and the manager is not touched.
                        LivingRoomManager.getInstance().setLivingRoomTypeForAudience(rsp.iLiveType, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.error("NikoLivingRoomPresenter", "getLivingRoomType error:%s", e.getMessage());
                    }
                }));
    }


    @Override
    public void reset() {
        // disposeAll runs before subscribeStreamState adds the new stream-state subscription, so
        // the new one is not swept away together with the old ones.
        disposeAll();
        if(mIsNeedRestStreamState) {
            LivingRoomManager.getInstance().resetStreamStateProperty();
        }
        mIsNeedRestStreamState = true;
        subscribeStreamState();
        LivingRoomManager.getInstance().setIsFollow(false);

    }

    private void subscribeStreamState() {
        addDisposable(LivingRoomManager.getInstance().getStreamStateProperty().subscribe(bean -> {
            if (getView() == null) {
                return;
            }
            // Only GET_STREAM_FAILED reaches the view and every other state is ignored; the null
            // check above drops emissions that arrive while no view is attached.
            switch (bean.streamState) {
                case GET_STREAM_FAILED:
                    getView().onGetPlayParamsFailed();
                    break;
                default:
                    break;
            }
        }, e -> e.printStackTrace()));
    }

}
