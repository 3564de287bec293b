/*
 * Wraps the HYMedia singleton in an app-facing singleton: most calls forward to HYMedia, either as
 * YCMediaRequest objects or as direct calls, and SDK events come back through mMsgHandler to one
 * global listener. init stores the appId, initialises HYMedia, and attaches the handler only if
 * that succeeds. unInit undoes those steps in reverse order. mAppId is shared state that
 * setUserInfo and setGlobalConfig stamp into their requests, so they should run after init.
 * mMsgHandler dispatches on msg.what to mGlobalListener, and events that arrive while no listener
 * is set are dropped.
 */
package com.dallevex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.YCMediaRequest;
import com.dallevex.sdk.live.YCMessage;
import com.dallevex.sdk.live.video.harddecode.OMXDecoderRank;
import com.dallevex.sdk.live.video.harddecode.VideoDecoderCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * HYSDK的核心单例类
 * HYSDK的所有接口方法调用必须初始化后才生效
 */
public class HYSDK {
    /**
     * getInstance() takes the lock only while sInstance is still null, and only the first caller
     * creates it.
     */
    private static final String TAG = "HYSDK";
    /**
     * Volatile, so a thread that reads a non-null value outside the lock also sees the fully
     * constructed object.
     */
    private static volatile HYSDK sInstance = null;
    /**
     * Target of every callback in mMsgHandler; while null, incoming events are discarded.
     */
    private HYLiveGlobalListenerAdapter mGlobalListener = null;
    /**
     * Stays 0 until init runs, and is then sent with user-info and config requests.
     */
    private int mAppId;

    public static HYSDK getInstance() {
        if (null == sInstance) {
            synchronized (HYSDK.class) {
                // The second check stops two threads that both saw null before taking the lock
                // from creating two instances.
                if (null == sInstance) {
                    sInstance = new HYSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * HYSDK的的初始化接口
     * 所有接口调用必须在初始化后才可使用
     *
     * @param context       应用上下文
     * @param appId         房间服务的appId
     * @param logFilePath   应用的日志路径,HYSDK会在此处创建相应的日志
     * @param clientInfo    signalSDK的相关信息
     * @param reportInfo    监控上报的相关信息
     *
     * @return true(初始化成功),false(初始化失败)
     */
    public boolean init(Context context,
                        int appId,
                        String logFilePath,
                        final HYConstant.SignalClientInfo clientInfo,
                        final HYConstant.MonitorReportInfo reportInfo) {
        mAppId = appId;
        // clientInfo and reportInfo are dereferenced here, so passing null for either throws
        // before HYMedia is touched, although mAppId has already been stored.
        Log.i(TAG, "init HYSDK, sdk version: " + HYMedia.getSdkVersion() + " appId: " + mAppId + " ,logPath:" + logFilePath + ", " + clientInfo.toString() + ", " + reportInfo.toString());
        boolean res = HYMedia.getInstance().init(context, logFilePath, appId, clientInfo, reportInfo);
        // On failure the handler is never attached, so the global listener receives no events.
        if (!res) {
            return false;
        }

        // Attached only after a successful init, and removed again in unInit.
        HYMedia.getInstance().addMsgHandler(mMsgHandler);
        return true;
    }

    /**
     * SDK的去初始化接口， 用于反初始化
     */
    public void unInit() {
        Log.d(TAG, "uint HYSDK!");
        // Detaches the handler first, then shuts HYMedia down, which reverses the order used by
        // init.
        HYMedia.getInstance().removeMsgHandler(mMsgHandler);
        HYMedia.getInstance().unInit();
    }

    /**
     * 设置用户信息
     *
     * @param userId 用户id
     * @param token  用户token
     */
    public void setUserInfo(long userId, String token) {
        // token.getBytes() uses the platform default charset, and a null token throws here. The
        // request carries mAppId, so it depends on init having run.
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCSetUserInfo(mAppId, userId, 0,
                0, 0, token.getBytes(), 0));
        Log.i(TAG, "setUserInfo, Uid " + userId);
    }

    /**
     * 设置SmartCard名称
     *
     * @param smartCardName 名称
     */
    public void setSmartCardName(String smartCardName) {
        Log.i(TAG, "setSmartCardName, smartCardName:" + smartCardName);
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCSetMonitorParams(smartCardName));
    }

    /**
     * app是否进后台
     */
    public boolean onAppBackground(boolean bAppBackgrounds) {
        Log.i(TAG, "onAppBackground: %b" + bAppBackgrounds);
        // Unlike the other request wrappers, this passes requestMethod's boolean result back to
        // the caller.
        return HYMedia.getInstance().requestMethod(new YCMediaRequest.YCAppBackgroud(bAppBackgrounds));
    }

    public void setGlobalConfig(int key, int val) {
        Log.i(TAG, "setGlobalConfig key:" + key + " val:" + val);
        // A fresh one-entry map is built on every call, e.g. setGlobalConfig(5, 1) sends {5=1} for
        // mAppId.
        Map<Integer, Integer> configMap = new HashMap<Integer, Integer>();
        configMap.put(key, val);
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppId, configMap, true));
    }

    /**
     * 设置全局广播监听器
     *
     * @param listener 接收广播的listener,{@link HYLiveGlobalListenerAdapter}
     */
    public void setGlobalListener(HYLiveGlobalListenerAdapter listener) {
        // Replaces any earlier listener, and null stops all forwarding from mMsgHandler.
        mGlobalListener = listener;
    }

    /**
     * 是否支持硬解,返回true(支持硬解),否则表示用软解
     */
    public boolean isSupoortHardwareDecode() {
        // Hardware decoding counts as supported exactly when OMXDecoderRank yields a best decoder.
        return OMXDecoderRank.instance().getBestDecoder() != null;
    }

    /**
     * 判断是否使用hysdk的播放器
     */
    public boolean isUseHysdk() {
        // Only the exact string "0" gives false; "1", " 0" or an empty string all give true.
        String ret = HYMedia.getInstance().getSdkConfig("useHysdkPlayer");
        //当返回字段为null或者不为"0"的时候，判定为使用HYSDK的播放器
        return !(ret != null && ret.equals("0"));
    }

    /**
     * 根据key获取动态配置
     */
    public String getDynamicConfig(String key) {
        // Returns HYMedia's value as-is, with no default for missing keys.
        return HYMedia.getInstance().getSdkConfig(key);
    }

    //设置AEC类型
    public void setAecType(int aecType) {
        Log.i(TAG, "setAecType:" + aecType);
        HYMedia.getInstance().SetAecType(aecType);
    }

    //OTG音频通信协议下,重连设备
    public void reconnectOTGAudioDevice() {
        Log.i(TAG, "reconnectOTGAudioDevice");
        HYMedia.getInstance().ReconnectOTGAudioDevice();
    }

    //使能DN
    public void enableDenoise(boolean enable) {
        Log.i(TAG, "enableDenoise");
        HYMedia.getInstance().SetDenoise(enable);
    }

    //开始回放采集
    public void startPlaybackAudioRecord() {
        Log.i(TAG, "startPlaybackAudioRecord");
        HYMedia.getInstance().StartPlaybackAudioRecord();
    }

    //停止回放采集
    public void stopPlaybackAudioRecord() {
        Log.i(TAG, "stopPlaybackAudioRecord");
        HYMedia.getInstance().StopPlaybackAudioRecord();
    }

    //播放流音量
    public void adjustRenderVolume(int soundVolume) {
        Log.i(TAG, "adjustRenderVolume:" + soundVolume);
        // The volume is passed through without any range check here; the same holds for the mic
        // volume below.
        HYMedia.getInstance().SetVirtualSpeakerVolume(soundVolume);
    }

    //采集流音量
    public void adjustMicVolume(int soundVolume) {
        Log.i(TAG, "adjustMicVolume: " + soundVolume);
        HYMedia.getInstance().SetVirtualMicVolume(soundVolume);
    }

    //设置硬解工作方式，GPURENDER对应GPURENDER，其他参数使用SIMPLIFIED
    public void setHardDecoderStaff(HYConstant.HardDecoderStaffMode model) {
        // A null model also ends up SIMPLIFIED, because the == comparison never dereferences it.
        VideoDecoderCenter.HardDecoderStaffVersion version = VideoDecoderCenter.HardDecoderStaffVersion.SIMPLIFIED;
        if (model == HYConstant.HardDecoderStaffMode.GPURENDER) {
            version = VideoDecoderCenter.HardDecoderStaffVersion.GPURENDER;
        }
        // A static call, so the choice applies to VideoDecoderCenter as a whole and not to this
        // instance.
        VideoDecoderCenter.ChooseHardDecoderStaff(version);
    }

    /**
     * Bound to the main looper, so every listener callback below runs on the main thread.
     */
    private Handler mMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the YCMessage type paired with its code before checking
            // the listener; a mismatched object throws ClassCastException, and codes not listed
            // are ignored.
            switch (msg.what) {
                case 301: {
                    YCMessage.MediaSdkReadyInfo readyInfo = (YCMessage.MediaSdkReadyInfo) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onMediaSdkReady(readyInfo.sid, readyInfo.subSid, readyInfo.state);
                    }
                }
                break;
                case 306: {
                    YCMessage.MediaSdkInitResult initResult = (YCMessage.MediaSdkInitResult) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onSdkInitResult(YCMessage.MediaSdkInitResult.succ);
                    }
                }
                break;
                case 603: {
                    YCMessage.AudioBluetoothConnect bc = (YCMessage.AudioBluetoothConnect) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onAudioBluetoothConnect(bc.isConnect);
                    }
                }
                break;
                case 602: {
                    YCMessage.AudioHeadsetPlug hp = (YCMessage.AudioHeadsetPlug) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onAudioHeadsetPlug(hp.isPlugin);
                    }
                }
                break;
                case 601: {
                    YCMessage.AudioUsbOtgPlug uop = (YCMessage.AudioUsbOtgPlug) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onAudioUsbOtgPlug(uop.isPlugin);
                    }
                }
                break;
                case 901: {
                    YCMessage.AudioUsbOtgReconnetResult uorr = (YCMessage.AudioUsbOtgReconnetResult) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onUsbAudioDeviceReconnectResult(uorr.result);
                    }
                }
                break;
                case 403: {
                    YCMessage.PlaybackAudioRecord pbr = (YCMessage.PlaybackAudioRecord) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onAudioPlaybackData(pbr.channelCount, pbr.sampleRate, pbr.data);
                    }
                }
                break;

                case 805: {
                    YCMessage.HYStreamServerTimeSync ts = (YCMessage.HYStreamServerTimeSync) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onHYStreamServerTimeSync(ts.localTime, ts.serverTime);
                    }
                }
                break;
                case 214: {
                    YCMessage.NoAvailableVP ts = (YCMessage.NoAvailableVP) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onNoAvailableVPInfo(ts.appid, ts.uid, ts.sid, ts.vpType);
                    }
                }
                break;
                case 800: {
                    YCMessage.LoginVerifyRes res = (YCMessage.LoginVerifyRes) msg.obj;
                    if (mGlobalListener != null) {
                        mGlobalListener.onLoginVerify(res.resCode);
                    }
                }
                break;
            }
        }
    };
}
