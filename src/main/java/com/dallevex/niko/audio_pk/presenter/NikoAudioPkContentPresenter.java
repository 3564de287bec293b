/*
 * Drives the audio PK content view from the shared AudioPkMgr. subscribe() first runs initData(),
 * which registers a listener that forwards PK result notices to the view. It then turns each
 * PKStatus emission into a choice of showing or hiding the PK plugin, the animation and the
 * free-style panel. unsubscribe() detaches the listener. subscribe() must run before audioPkStop()
 * or unsubscribe(), because mAudioPkMgr is only assigned inside initData().
 */
package com.dallevex.niko.audio_pk.presenter;

import com.duowan.Show.AudioPkStopRsp;
import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApiHelper;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.audio_pk.view.INikoAudioPkContentView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

public class NikoAudioPkContentPresenter extends AbsBasePresenter<INikoAudioPkContentView> {
    private static final String TAG = NikoAudioPkContentPresenter.class.getCanonicalName();

    private boolean isRequesting; //是否在请求
    private boolean isMeAnchor;//是否是主播本人
    private BaseAudioPkEventImpl mBaseAudioPkEvent;

    private boolean isShowResult;
    private AudioPkMgr mAudioPkMgr;


    private void initData() {
        // True only when the room's anchor id equals the logged-in user's id; it is read once per
        // subscribe(), so a later change of room or login is not reflected.
        isMeAnchor = LivingRoomManager.getInstance().getAnchorId() == UserMgr.getInstance().getUserUdbId();
        // Holds the listener instance so unsubscribe() can remove exactly the object that was
        // added to the singleton manager.
        mBaseAudioPkEvent = new BaseAudioPkEventImpl() {
            @Override
            public void onAudioPkResultEvent(NoticeAudioPkResult rsp) {
                getView().onAudioPkResultEvent(rsp);
            }

            @Override
            public void onPkTeamInfoChange() {

            }
        };
        // Set here rather than in a constructor, so this field stays null until subscribe() has
        // run.
        mAudioPkMgr = AudioPkMgr.getInstance();
        mAudioPkMgr.addAudioPkEventListener(mBaseAudioPkEvent);
    }

    public void audioPkStop() {
        // Sends the stop request through the manager; neither callback updates the view.
        mAudioPkMgr.audioPkStop(new Consumer<AudioPkStopRsp>() {
            @Override
            public void accept(AudioPkStopRsp audioPkStopRsp) throws Exception {

            }
        }, new Consumer<AudioPkApiHelper.ServerError>() {
            @Override
            public void accept(AudioPkApiHelper.ServerError serverError) throws Exception {

            }
        });
    }

    @Override
    public void subscribe() {
        // Must come before the status subscription, because the PK_ING branch reads mAudioPkMgr.
        initData();

        // addDisposable hands the subscription to the base presenter to be tracked; status values
        // pass through the shared RxThreadComposeUtil schedulers before the switch runs.
        addDisposable(AudioPkMgr.getInstance().getPKStatusSubject().compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<PKStatus>() {
                    @Override
                    public void accept(PKStatus pkStatus) throws Exception {
                        switch (pkStatus) {
                            // PK_NONE falls through to PK_END, so both states hide all three
                            // panels.
                            case PK_NONE:
                            case PK_END:
                                getView().hideAudioPkPlugin();
                                getView().hideAudioPkAnimation();
                                getView().hideFreeStylePlugin();
                                break;
                            case PK_PUNISHMENT:
                                getView().showAudioPkPlugin(true);
                                getView().hideAudioPkAnimation();
                                getView().hideFreeStylePlugin();
                                break;
                            case PK_INVITING:
                                getView().hideAudioPkPlugin();
                                getView().hideAudioPkAnimation();
                                getView().showFreeStylePlugin();
                                break;
                            case PK_ING:
                                getView().showAudioPkPlugin(true);
                                // The animation starts only when room info exists and its mPkTime
                                // is above 10. For example, mPkTime 8 neither shows nor hides the
                                // animation, so whatever state it already had is kept.
                                if (mAudioPkMgr.getPkRoomInfo() != null && mAudioPkMgr.getPkRoomInfo().mPkTime > 10) {
                                    getView().showAudioPkAnimation();
                                }
                                getView().hideFreeStylePlugin();

                                break;
                            default:
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        KLog.error(TAG, throwable);
                    }
                }));
    }

    @Override
    public void unsubscribe() {
        // Needs subscribe() to have run first, since mAudioPkMgr is null until initData() sets it.
        mAudioPkMgr.removeAudioPkEventListener(mBaseAudioPkEvent);
    }

}
