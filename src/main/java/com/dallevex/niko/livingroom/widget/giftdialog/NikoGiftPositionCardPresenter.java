/*
 * Carries out the network and room-manager calls behind the position card's follow, kick-out and
 * mic controls, and reports results through INikoGiftPositionCardView. Follow requests go through
 * FollowMgr with the logged-in user's udb id as the second argument. They are moved onto the
 * schedulers from RxThreadComposeUtil and tracked with addDisposable. Kick-out and mute requests
 * go to the AnchorAudioRoomMgr singleton with separate success and error consumers.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.SetAudioForbiddenRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomApiHelper;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

public class NikoGiftPositionCardPresenter extends AbsBasePresenter<INikoGiftPositionCardView> {

    public NikoGiftPositionCardPresenter() {

    }

    /**
     * Only a response with code 200 and non-null data updates the view. Any other response, or an
     * error, leaves the follow button as the layout set it, and errors are only logged.
     */
    public void isFollow(long udbId) {
        addDisposable(FollowMgr.isFollow(udbId, UserMgr.getInstance().getUserUdbId())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<FollowOptionResponse>() {
                    @Override
                    public void accept(FollowOptionResponse followOptionResponse) throws Exception {
                        if (followOptionResponse != null && followOptionResponse.code == 200 && followOptionResponse.data != null) {
                            getView().onFollowState(followOptionResponse.data.isFollow);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());

                    }
                }));
    }

    public void follow(long udbId) {
        addDisposable(FollowMgr.followAnchor(udbId, UserMgr.getInstance().getUserUdbId())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    // Success needs status 200 and a relation of 1 or 3. Status 200 with any other
                    // relation, say 2, still counts as a failure and shows the failure toast.
                    boolean m_bSucced = rsp.iStatus == 200
                            && (rsp.iRelation == 1 || rsp.iRelation == 3);
                    if (m_bSucced) {
                        getView().onFollowSucceed();
                    } else {
                        getView().onFollowFailed();
                    }
                }, e -> {
                    // A transport error also reports failure to the view, so the user sees the
                    // same toast as for a rejected follow.
                    getView().onFollowFailed();
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * Only a successful response notifies the view.
     */
    public void kickoutUser(long udbId) {
        AnchorAudioRoomMgr.getInstance().kickOutUser(udbId
                , new Consumer<KickMCUserRsp>() {
                    @Override
                    public void accept(KickMCUserRsp kickMCUserRsp) throws Exception {
                        getView().onKickoutUserSuccess();
                    }
                }, new Consumer<AudioRoomApiHelper.ServerError>() {
                    @Override
                    public void accept(AudioRoomApiHelper.ServerError serverError) throws Exception {
                    }
                });
    }

    public boolean isForbidden(int index){
        // Always reads from the anchor room manager, whichever role the viewer has.
        return AnchorAudioRoomMgr.getInstance().isForbidSpeak(index);
    }

    /**
     * Both the success and the error consumer call onForbiddenMic, so the card re-enables the mic
     * icon and redraws it however the request ends.
     */
    public void forbiddenMic(boolean forbidSpeek, int index){
        AnchorAudioRoomMgr.getInstance().setIsAudioForbidden(forbidSpeek, index, new Consumer<SetAudioForbiddenRsp>() {
            @Override
            public void accept(SetAudioForbiddenRsp setAudioForbiddenRsp) throws Exception {
                getView().onForbiddenMic();

            }
        }, new Consumer<AudioRoomApiHelper.ServerError>() {
            @Override
            public void accept(AudioRoomApiHelper.ServerError serverError) throws Exception {
                getView().onForbiddenMic();

            }
        });
    }
}
