/*
 * Stops any current playback and then starts a new pull stream for a living room. The stream
 * parameters come either from a URL the caller already has or from a pull-info request. Each
 * outcome is published as a StreamInfoBean on LivingRoomManager's stream-state property, so
 * observers see success, end, failure or reset. Both public entry points return an RxJava
 * Disposable that the caller owns and should dispose when the room is left.
 */
package com.dallevex.niko.livingroom.utils;

import android.text.TextUtils;

import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.widget.video.INikoPlayer;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.IGetPullInfoModel;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.GetPullInfoModelImpl;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;

import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.monitor.NikoMonitorManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NikoLivingRoomPullStreamUtil {
    private static final String TAG = "NikoLivingRoomPullStreamUtil";

    /**
     * Created once when the class loads and shared by every call, so all requests go through the
     * same model instances.
     */
    private static IGetPullInfoModel mGetPullInfoModel = new GetPullInfoModelImpl();
    private static ILivingRoomModel mLivingRoomModel = new LivingRoomModelImpl();

    /**
     * 获取拉流参数并开始拉流
     */
    public static Disposable getPullInfo(String streamUrl, String sign, final long roomId, final long anchorId) {
        // The old player is released before any new parameters are applied, so a stale stream
        // never keeps playing alongside the new one.
        MediaSDKWrapper.getInstance().releasePlayer(true);

        KLog.info(TAG, "LivingRoom--> roomId: " + roomId + ", mStreamUrl:" + streamUrl + ", stream empty=" + TextUtils.isEmpty(sign));

        //如果服务端已经下发了流信息，则不用去请求获取流的接口
        if (!TextUtils.isEmpty(streamUrl)) {
            // Tells the quality collector where the pull info came from: 0 when the server already
            // sent a URL, 1 when a request is needed (see below).
            NikoMonitorManager.getInstance().getNikoVideoQualityCollector().setGetPullInfo(0);
            INikoPlayer.PlayParams playParams = mLivingRoomModel.getPlayParams(roomId, streamUrl, sign, anchorId);
            // Passes force = true only on this pre-delivered path; the request path below goes
            // through the two-argument overload, which uses false.
            updateStreamStateInfo(playParams, StreamInfoBean.StreamState.GET_STREAM_SUCCESS, true);
            // Playback has already started, but the pull-info request is still sent so that an
            // ended stream (result code 202) can be caught and published.
            return checkStreamState(roomId);
        } else {
            //服务端没有默写下发流信息的，去调用接口获取
            NikoMonitorManager.getInstance().getNikoVideoQualityCollector().setGetPullInfo(1);
            GetPushInfoReq getPullInfoReq = new GetPushInfoReq();
            getPullInfoReq.setLRoomId(roomId);
            return mGetPullInfoModel.getPullInfo(getPullInfoReq).subscribe(new Consumer<GetPullInfoRsp>() {
                @Override
                public void accept(GetPullInfoRsp getPushInfoRsp) throws Exception {
                    //请求成功处理
                    if (null != getPushInfoRsp) {
                        INikoPlayer.PlayParams playParams = mLivingRoomModel.getPlayParams(roomId, anchorId, getPushInfoRsp);
                        updateStreamStateInfo(playParams, StreamInfoBean.StreamState.GET_STREAM_SUCCESS);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //请求失败处理
                    if (throwable instanceof TafException) {
                        int code = ((TafException) throwable).getResultCode();
                        // Result code 202 maps to GET_STREAM_END. Any other TafException code, and
                        // any non-Taf error, maps to GET_STREAM_FAILED.
                        if (code == 202) {
                            updateStreamStateInfo(null, StreamInfoBean.StreamState.GET_STREAM_END);
                        } else {
                            updateStreamStateInfo(null, StreamInfoBean.StreamState.GET_STREAM_FAILED);
                        }
                    } else {
                        updateStreamStateInfo(null, StreamInfoBean.StreamState.GET_STREAM_FAILED);
                    }
                }
            });
        }
    }

    private static void updateStreamStateInfo(INikoPlayer.PlayParams playParams, StreamInfoBean.StreamState streamState) {
        updateStreamStateInfo(playParams, streamState, false);
    }

    /**
     * 拉流，设置流属性
     */
    private static void updateStreamStateInfo(INikoPlayer.PlayParams playParams, StreamInfoBean.StreamState streamState, boolean force) {
        // Only a success state starts pulling, and that path needs non-null playParams. Every
        // other state is published with null params and leaves the player alone.
        if (streamState == StreamInfoBean.StreamState.GET_STREAM_SUCCESS) {
            MediaSDKWrapper.getInstance().startPullStream(playParams, playParams.mRoomId, force);
        }
        StreamInfoBean streamInfoBean = new StreamInfoBean();
        streamInfoBean.streamState = streamState;
        streamInfoBean.playParams = playParams;
        // A fresh bean is built on each call, so observers never share a mutable instance with
        // earlier updates.
        LivingRoomManager.getInstance().getStreamStateProperty().setPropertiesValue(streamInfoBean);
    }

    /**
     * Sends the same pull-info request purely as a liveness check. Success is ignored, and only a
     * TafException with code 202 changes state, to GET_STREAM_END. Any other failure leaves the
     * already started stream untouched.
     */
    private static Disposable checkStreamState(final long roomId) {
        GetPushInfoReq getPullInfoReq = new GetPushInfoReq();
        getPullInfoReq.setLRoomId(roomId);

        return mGetPullInfoModel.getPullInfo(getPullInfoReq).subscribe(new Consumer<GetPullInfoRsp>() {
            @Override
            public void accept(GetPullInfoRsp getPushInfoRsp) throws Exception {
                //请求成功处理
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //请求失败处理
                if (throwable instanceof TafException) {
                    int code = ((TafException) throwable).getResultCode();
                    if (code == 202) {
                        updateStreamStateInfo(null, StreamInfoBean.StreamState.GET_STREAM_END);
                    }
                }
            }
        });
    }

    /**
     * Publishes NONE with null params without touching the player, so observers can clear their
     * view of the stream.
     */
    public static void resetStreamInfoState() {
        updateStreamStateInfo(null, StreamInfoBean.StreamState.NONE);
    }
}
