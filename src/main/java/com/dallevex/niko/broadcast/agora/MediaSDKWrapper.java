/*
 * Wraps a streaming media SDK behind one process-wide object that serves three jobs: joining and
 * publishing in an interactive (co-hosting) room, pushing locally rendered textures as video, and
 * playing a remote stream through a lazily built player proxy. init must run first: the SDK's
 * init-result callback creates mInteractiveLive, and until then every interactive call quietly
 * does nothing. Events from the interactive proxy and the player proxy are re-posted to the main
 * looper and fanned out to the handlers registered through addHandler. notifyFirstRenderStart,
 * guarded by the player state manager, turns the many first-frame signals into one
 * FIRST_RENDER_START then PLAYING transition per playback.
 */
package com.dallevex.niko.broadcast.agora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.HexUtil;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.common.utils.LinkMicBlackListUtil;
import com.dallevex.niko.common.widget.video.INikoPlayer;
import com.dallevex.niko.livingroom.manager.LivingMediaSessionManager;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.sdk.api.HYConstant;
import com.dallevex.sdk.api.HYLiveGlobalListenerAdapter;
import com.dallevex.sdk.api.HYLivePublisherConfig;
import com.dallevex.sdk.live.utils.YCLog;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;
import com.dallevex.sdk.live.video.harddecode.HYMediaPlayer;
import com.dallevex.sdk.proxy.AgoraSdk;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;
import com.dallevex.sdk.proxy.HYLivePlayerProxy;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MediaSDKWrapper {
   /**
    * Log tag used by most KLog calls here; a few join logs use their own literal prefix instead.
    */
   private String TAG = "MediaSDKWrapper";

   /**
    * Created on first use by getPlayerProxy and set back to null by releasePlayer, so each
    * playback after a release gets a fresh proxy built with the current hard-decode flag.
    */
   private HYLivePlayerProxy mLivePlayerProxy;

   /**
    * Volatile so the double-checked locking in getInstance publishes a fully constructed object to
    * other threads.
    */
   private static volatile MediaSDKWrapper mInstance;

   /**
    * Sixteen floats forming a 4x4 texture transform that is handed to the SDK with every frame
    * pushed by either onFrameUpdate overload.
    */
   private final float[] mFlipYMatrix = new float[] {1.0f, 0.0f, 0.0f,
           0.0f, 0.0f, -1.0f,
           0.0f, 0.0f, 0.0f,
           0.0f, 1.0f, 0.0f,
           0.0f, 1.0f, 0.0f, 1.0f};
   private Context mContext = null;

   private static final String SHARED_CONFIG_NAME = "media_wrapper";
   private static final String KEY_USE_HARD_DECODE = "use_head_decode";

   /**
    * Success-only callback; the wrappers below always invoke it on the main thread, and nothing
    * here calls it for failure.
    */
   public interface IMediaSDKCallback {
      void onSuccess();
   }

   /**
    * Stays null until the SDK reports its init result, so each public method that uses it checks
    * for null first and then returns, returns false, or skips the call.
    */
   private HYInteractiveLiveProxy mInteractiveLive;

   /**
    * Starts at 0 and is set only when the user-info subject emits, so a join made before login
    * passes uid 0 to the SDK.
    */
   private long mUid = 0;
   /**
    * Remembered by startPlayUrl and startPlayInfo and sent as the user id in the
    * onUserFirstVideoFrame fan-out.
    */
   private long mAnchorUid;

   /**
    * Listeners that receive every forwarded event; addHandler keeps it free of duplicates.
    */
   private List<SimpleEventHandler> mHandlerList = new ArrayList<>();
   /**
    * Scratch snapshot shared by all fan-out runnables: each one fills it from mHandlerList,
    * iterates, then clears it, so a handler can add or remove handlers during a callback without
    * disturbing the loop. This reuse relies on every fan-out running on the main looper, one
    * runnable after another.
    */
   private List<SimpleEventHandler> mCopyList = new ArrayList<>();
   private Handler mHandler = new Handler(Looper.getMainLooper());

   private HySdkWrapper mHysdk = null;
   /**
    * mLastLogTime and mOnVolumeIndication throttle the volume-callback log to one summary line
    * about every 5 seconds.
    */
   private long mLastLogTime = 0;
   private long mOnVolumeIndication = 0;

   /**
    * Holds the playback state (IDLE, LOADING, FIRST_RENDER_START, PLAYING, ERROR). Play calls,
    * errors, first-frame notifications and releasePlayer all change it, and it is exposed as an
    * observable property.
    */
   private LivingRoomPlayerStateMgr mLivingRoomPlayerStateMgr = new LivingRoomPlayerStateMgr();

   public LivingRoomPlayerStateMgr getmLivingRoomPlayerStateMgr() {
      return mLivingRoomPlayerStateMgr;
   }

   /**
    * Base listener with no-op defaults, plus two player-only hooks, line id and stream arrival,
    * that the interactive proxy's handler type does not have.
    */
   public static class SimpleEventHandler extends HYInteractiveLiveProxy.EventHandler {
      public void onVideoLineId(int lineId) {

      }

      public void onVideoStreamArrived() {

      }

      /**
       * Default error handling only reports an analytics event with the error code and the current
       * room id; a subclass that overrides it without calling super drops that report.
       */
      @Override
      public void onError(int errorCode) {
         Map<String, String> values = new HashMap<>();
         values.put("error_code", String.valueOf(errorCode));
         values.put("room_id",
                 String.valueOf(LivingRoomManager.getInstance().getRoomId()));
         NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_AGORA_ERROR, values);
      }
   }

   /**
    * Double-checked lazy singleton; the lock is the AgoraSdk class object rather than this class,
    * and the volatile field makes the unlocked first check sound.
    */
   public static MediaSDKWrapper getInstance() {
      if (mInstance == null) {
         synchronized (AgoraSdk.class) {
            if (mInstance == null) {
               mInstance = new MediaSDKWrapper();
            }
         }
      }

      return mInstance;
   }

   private MediaSDKWrapper() {
   }

   private List<String> mLogList = new ArrayList<>();

   /**
    * Order matters: the global listener is set before mHysdk.init so the init result can build
    * mInteractiveLive, register the internal event bridge and start the link-mic blacklist. The
    * hard-decode preference is read last, so a player proxy built before init would use the
    * field's default of true.
    */
   public void init(Context context) {
      mContext = context;

      mHysdk = new HySdkWrapper();
      mHysdk.setGlobalListener(new HYLiveGlobalListenerAdapter() {
         @Override
         public void onSdkInitResult(boolean res) {
            KLog.info(TAG, "initHySdk result:" + res);
            mInteractiveLive = new HYInteractiveLiveProxy(mContext, 1);
            setupEventHandler();
            LinkMicBlackListUtil.getInstance().init();
         }
      });

      mHysdk.init(context);
      mHysdk.setUid(0);
      // Copies the SDK's log entries as they stand now; entries the SDK adds later do not appear
      // in getLogList.
      mLogList.addAll(mHysdk.getLogList());
      subscribeUpdateuid();
      listenLivingRoomTypeChange();
      mIsUseHardDecode =
              SharedPreferenceManager.ReadBooleanPreferences(SHARED_CONFIG_NAME, KEY_USE_HARD_DECODE, true);
   }

   /**
    * Re-runs the first-render check whenever the room type changes. notifyFirstRenderStart ignores
    * calls while the type is -1, so a frame that arrived earlier is only reported once a real type
    * is known. Errors from the property are swallowed.
    */
   @SuppressLint({"RxLeakedSubscription", "CheckResult"})
   private void listenLivingRoomTypeChange() {
      LivingRoomManager.getInstance().getLivingRoomTypeProperty()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Consumer<Integer>() {
                 @Override
                 public void accept(Integer roomType) throws Exception {
                    KLog.info(TAG, "listenLivingRoomTypeChange type is " + roomType);
                    if(roomType != -1)
                       notifyFirstRenderStart();
                 }
              }, new Consumer<Throwable>() {
                 @Override
                 public void accept(Throwable throwable) throws Exception {
                 }
              });
   }

   /**
    * Calls through with no null check, so init must have run before this.
    */
   public void uninit() {
      mHysdk.unInit();
   }

   /**
    * False before the SDK's init result has arrived, whatever the SDK would report.
    */
   public boolean isUseHysdk() {
      if(mInteractiveLive == null) {
         return false;
      }

      return mInteractiveLive.isUseHysdk();
   }

   /**
    * Returns the live internal list, not a copy, so callers see and can change the same instance.
    */
   @NonNull
   public List<String> getLogList() {
      return mLogList;
   }

   public long getUid() {
      return mUid;
   }

   /**
    * Ignores a handler that is already registered (compared by equals), so each handler receives
    * each event at most once.
    */
   public void addHandler(SimpleEventHandler handler) {
      KLog.info(TAG, "addHandler handler=" + handler);
      if(mHandlerList.contains(handler)) {
         return;
      }
      mHandlerList.add(handler);
   }

   public void removeHandler(SimpleEventHandler handler) {
      KLog.info(TAG, "removeHandler handler=" + handler);
      mHandlerList.remove(handler);
   }

   /**
    * Keeps the SDK's uid and mUid in step with the logged-in user; later joins use the new mUid,
    * but a channel already joined is not rejoined. Stream errors are only printed and logged.
    */
   @SuppressLint("RxLeakedSubscription")
   private void subscribeUpdateuid() {
      KLog.info(TAG, "subscribeUpdateuid");
      UserMgr.getInstance()
              .getUserInfoChangeSubject()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Consumer<UserInfoBean>() {
                            @Override
                            public void accept(UserInfoBean userInfoBean) throws Exception {
                               KLog.info(TAG, "subscribeUpdateuid, uid=" + userInfoBean.udbUserId);
                               mHysdk.setUid(userInfoBean.udbUserId);
                               mUid = userInfoBean.udbUserId;
                            }
                         },
                         new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                               throwable.printStackTrace();
                               KLog.error(TAG, throwable);
                            }
                         });
   }

   /**
    * False until the interactive proxy exists.
    */
   public boolean isTextureEncodeSupport() {
      if(mInteractiveLive == null) {
         return false;
      }

      return mInteractiveLive.isTextureEncodeSupport();
   }

   /**
    * Answered by the link-mic blacklist helper, which init only starts after the SDK reports its
    * init result.
    */
   public boolean isSupportLinkMic() {
      return LinkMicBlackListUtil.getInstance().isSupport();
   }

   /**
    * Convenience overload that joins with a joinFlag of 0.
    */
   public void join(long roomId,
                    int role,
                    String token,
                    String channelName,
                    String reversed,
                    int reversedUint,
                    MediaSDKWrapper.IMediaSDKCallback callbackwrapper) {
      join(roomId, role, token, channelName, reversed,reversedUint, callbackwrapper, 0);
   }

   /**
    * Joins using the current mUid. If the SDK has not finished initialising, this logs and
    * returns, and the callback is never called. The SDK's completion is re-posted to the main
    * looper before callbackwrapper.onSuccess runs, and a null callback is allowed.
    */
   public void join(long roomId,
                    int role,
                    String token,
                    String channelName,
                    String reversed,
                    int reversedUint, final IMediaSDKCallback callbackwrapper,int joinFlag) {
      YCLog.info(TAG, "join roomId:" + roomId + " uid:" + mUid + " role:" + role + " channelName:" + channelName);

      KLog.info("LivingRoom--> join"
              + " roomId:" + roomId
              + "  channelName:" + channelName + " uid:" + mUid);

      if(mInteractiveLive == null) {
         KLog.info("LivingRoom--> join mInteractiveLive is null");
         return;
      }

      mInteractiveLive.joinEx(roomId, mUid, role, token, channelName, reversed,reversedUint, new HYInteractiveLiveProxy.OnCompletion() {

         @Override
         public void onCompletion() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  if(callbackwrapper != null) {
                     callbackwrapper.onSuccess();
                  }
               }
            });
         }
      },joinFlag);
   }

   /**
    * Leaves only the interactive channel; the player proxy is released separately through
    * releasePlayer.
    */
   public void leave() {
      KLog.info(TAG, "leave");

      if(mInteractiveLive != null) {
         mInteractiveLive.leave();
      }

   }

   /**
    * publicbitcode is taken in bits per second and turned into kilobits by integer division. The
    * maximum and starting rates use that value and the minimum is half of it. For example,
    * 1,500,000 gives max and current 1500 and min 750, while 1999 gives 1 and 0. Audio is fixed at
    * 48,000 and quality level 7. Nothing happens before the SDK is ready.
    */
   public void setPublishConfig(String flv,
                                String url,
                                int publicfps,
                                int publicbitcode,
                                int width,
                                int height) {
      if(mInteractiveLive == null) {
         return;
      }

      int maxbitcode = publicbitcode / 1000;
      int minbitcode = maxbitcode / 2;
      HYLivePublisherConfig publishconfig = new HYLivePublisherConfig();
      publishconfig.setUrl(url);
      publishconfig.setType(HYConstant.PUBLISH_PROTOCOL.UDP_PUBLISH);

      publishconfig.setVideoSource(HYConstant.PUBLISH_SOURCE.VIDEO_SOURCE_YUV);
      publishconfig.setAudioSource(HYConstant.PUBLISH_SOURCE.AUDIO_SOURCE_MIC);
      publishconfig.setEncodeType(HYConstant.VIDEO_ENCODE_TYPE.ENCODE_AVC_HARDWARE);
      publishconfig.setVideoWidth(width);
      publishconfig.setVideoHight(height);
      publishconfig.setCurCodeRate(maxbitcode);
      publishconfig.setMaxCodeRate(maxbitcode);
      publishconfig.setMinCodeRate(minbitcode);
      publishconfig.setVideoFPS(publicfps);
      publishconfig.setAudioRecordQualityLevel(7);
      publishconfig.setAudioCodeRate(48 * 1000);
      mInteractiveLive.setPublisherConfig(flv, publishconfig);
   }

   /**
    * Publishes without audio; use the two-argument form to ask for audio.
    */
   public void startPublish(final IMediaSDKCallback callbackwrapper) {
      startPublish(callbackwrapper, false);
   }

   /**
    * Returns without calling the callback when the SDK is not ready; on completion the callback is
    * posted to the main thread.
    */
   public void startPublish(final IMediaSDKCallback callbackwrapper, boolean needAudio) {
      if(mInteractiveLive == null) {
         return;
      }

      mInteractiveLive.startPublishNormal(new HYInteractiveLiveProxy.OnCompletion() {
         @Override
         public void onCompletion() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  if(callbackwrapper != null) {
                     callbackwrapper.onSuccess();
                  }
               }
            });

         }
      }, needAudio);
   }

   /**
    * Same contract as startPublish: a silent no-op before SDK init, and a main-thread success
    * callback.
    */
   public void startPublishlinkMic(final IMediaSDKCallback callbackwrapper) {
      if(mInteractiveLive == null) {
         return;
      }
      mInteractiveLive.startPublishlinkMic(new HYInteractiveLiveProxy.OnCompletion() {
         @Override
         public void onCompletion() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  if(callbackwrapper != null) {
                     callbackwrapper.onSuccess();
                  }
               }
            });
         }
      });
   }

   //跨房间互动直播
   public void startCrossRoom(long roomid,
                              final long uid,
                              int role,
                              String token,
                              String chaneel,
                              String reserved,
                              int reservedUint,
                              final IMediaSDKCallback callback) {
      // Logs before the readiness check, so a call made before SDK init is still logged even
      // though nothing starts and the callback never fires.
      KLog.info(TAG, "startCrossRoom roomId:" + roomid + " crossUid:" + uid);

      if(mInteractiveLive == null) {
         return;
      }

      mInteractiveLive.startCrossRoom(roomid, uid, role,  token, chaneel, reserved,reservedUint,  new HYInteractiveLiveProxy.OnCompletion() {
         @Override
         public void onCompletion() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  if(callback != null) {
                     callback.onSuccess();
                  }
               }
            });
         }
      });
   }

   public void stopCrossRoom() {
      KLog.info(TAG, "stopCrossRoom");

      if(mInteractiveLive != null) {
         mInteractiveLive.stopCrossRoom();
      }
   }

   /**
    * False until the interactive proxy exists, then whatever the proxy reports.
    */
   public boolean isCanPublish() {
      if(mInteractiveLive != null) {
         return mInteractiveLive.isCanPublish();
      }
      return false;
   }

   /**
    * Any exception from the SDK toggle is swallowed, so callers get no sign that the switch
    * failed.
    */
   public void switchAudio(boolean on) {
      if(mInteractiveLive != null) {
         try {
            mInteractiveLive.enableAudio(on);
         }
         catch (Exception e) {
            //TODO :记录异常
         }

      }
   }

   /**
    * Like switchAudio, failures in the SDK toggle are swallowed.
    */
   public void switchVideo(boolean on) {
      if(mInteractiveLive != null) {
         try {
            mInteractiveLive.enableVideo(on);
         }
         catch (Exception e) {
            //TODO :记录异常
         }
      }
   }

   /**
    * Stops the cloud mix before the publish itself, in that order.
    */
   public void stopPublish() {
      if(mInteractiveLive != null) {
         mInteractiveLive.stopCloudMix();
         mInteractiveLive.stopPublish();
      }
   }

   public void setVideoSource() {
      if(mInteractiveLive != null) {
         mInteractiveLive.setVideoSource();
      }
   }

   /**
    * mFrameIn counts frames pushed since the last throughput log; mCurrentTs is when that log was
    * written.
    */
   private long mFrameIn = 0;

   private long mCurrentTs;

   /**
    * Pushes one rendered texture, with rotation 0 and the flip matrix, to the interactive proxy.
    * It logs throughput on the first call and then at most once per 8 seconds. For example, with
    * 30 frames a second the line after 8 s reports about 240 frames and resets the count.
    */
   public void onFrameUpdate(int texture, int frameWidth, int frameHeight, long timestamp) {
      long curr = System.currentTimeMillis();
      ++mFrameIn;

      if(mCurrentTs == 0 || curr - mCurrentTs > 8000  ) {
         KLog.info(TAG, "pushVideoTexture frameIn:" + mFrameIn + " width:" + frameWidth
                 + " height:" + frameHeight + "  texture:" + texture);
         mFrameIn = 0;
         mCurrentTs = curr;
      }

      if(mInteractiveLive != null) {
         mInteractiveLive.pushVideoTexture( texture,   frameWidth,   frameHeight,  0,  timestamp, mFlipYMatrix );
      }
   }

   /**
    * Per-user variant for a texture that belongs to userId; it keeps no frame statistics.
    */
   public void onFrameUpdate(int texture, int frameWidth, int frameHeight, long timestamp ,String userId) {

      if(mInteractiveLive != null) {
         mInteractiveLive.pushVideoTextureEx( texture,   frameWidth,   frameHeight,  0,  timestamp, mFlipYMatrix, userId);
      }
   }

   //混流
   public void updateMixstream(Vector<HYInteractiveLiveProxy.MixMediaInput> mediaInput,
                               Vector<HYInteractiveLiveProxy.MixResInput> resInput,
                               String seiData) {
      // A null or empty seiData becomes "" before reaching the SDK, so the mix update always gets
      // a non-null string.
      KLog.info(TAG, "@@@ updateMixstream mediaInput:" + mediaInput
              + " resInput:" + resInput + "  seiData:" + seiData);
      if(mInteractiveLive != null) {
         if(TextUtils.isEmpty(seiData)) {
            seiData = "";
         }
         mInteractiveLive.updateCloudMixParamEx(mediaInput, resInput, seiData);
      }
   }

   //观众链接拉流
   public void startPlayLinkMic(long roomId, long uid, Context context, HYMVideoLayout videoLayout) {

      // The state goes to LOADING even when the SDK is not ready and no play starts.
      KLog.info(TAG, "startPlayLinkMic roomId:" + roomId + " uid:" + uid);

      mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.LOADING);
      if(mInteractiveLive != null) {
         mInteractiveLive.startPlay(roomId, uid, context, videoLayout);
      }

   }

   //停止观众链接拉流
   public void stopPlayLinkMic(long roomId, long uid, HYMVideoLayout videoLayout) {
      KLog.info(TAG, "stopPlayLinkMic roomId:" + roomId + " uid:" + uid);
      if(mInteractiveLive != null) {
         mInteractiveLive.stopPlay(roomId, uid, videoLayout);
      }

   }

   //设置前景
   public void setZOrderMediaOverlay(long roomId, long uid, boolean top) {
      if(mInteractiveLive != null) {
         mInteractiveLive.setZOrderMediaOverlay(roomId, uid, top);
      }
   }

   /**
    * Like the other player calls, this builds the player proxy if none exists.
    */
   public void setUIBeginTime(long time) {
      getPlayerProxy().setUIBeginTime(true, time);
   }

   /**
    * Hands pulling to the media session manager instead of starting the player directly here.
    */
   public void startPullStream(INikoPlayer.PlayParams playParams, long linkMicPullTime, boolean isLinkMic) {
      LivingMediaSessionManager.getInstance().pullStream(playParams, linkMicPullTime, isLinkMic);
   }

   public void setHuyaPlayerVideoLayout(Context context, HYMVideoLayout videoLayout) {
      KLog.info(TAG, "setHuyaPlayerVideoLayout context:" + context + " layout:" + videoLayout);
      getPlayerProxy().setVideoLayout(context, videoLayout);
   }

   //根据拉流地址拉流
   public void startPlayUrl(long anchorUid, String url, int urlType) {

      // The anchor uid is saved before playback starts so a later first-frame notification can
      // report it; the state moves to LOADING after the play call is issued.
      KLog.info(TAG, "startPlayUrl anchorUid:" + anchorUid+ " url:" + url + " lineId:" + urlType);
      mAnchorUid = anchorUid;
      getPlayerProxy().startPlayWithUrl(anchorUid, url);
      mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.LOADING);

   }

   //观众模式根据StreamInfo拉流
   public boolean startPlayInfo(long presenterUid, long anchorUid, String streamInfo) {

      // The stream info arrives as a hex string and is turned into bytes for the player. An empty
      // string returns false and leaves the state untouched. Otherwise the player's result picks
      // the state: ERROR on false, LOADING on true.
      KLog.info(TAG, "startPlayInfo roomId:" + presenterUid + " anchorId:" + anchorUid + " stream:" + streamInfo);

      if(streamInfo.isEmpty())
         return false;
      mAnchorUid = anchorUid;
      boolean ret = getPlayerProxy().startPlayWithStreamInfo(presenterUid, anchorUid, HexUtil.hexStr2Bytes(streamInfo));
      if (!ret) {
         mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.ERROR);
      } else {
         mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.LOADING);
      }

      return ret;
   }

   public void getScreenShot(HYMediaPlayer.OnScreenshotListener onScreenshotListener) {
      getPlayerProxy().getScreenShot(onScreenshotListener);
   }

   /**
    * Starts true and is then loaded from preferences in init. The player error path below sets it,
    * and the saved preference, to false.
    */
   private boolean mIsUseHardDecode = true;

   /**
    * Single gate for reporting the first video frame; it is synchronized because callers include
    * SDK threads and the main thread. It fires only when the room type is known (not -1) and the
    * state is not already PLAYING, so repeated triggers report once until releasePlayer (IDLE) or
    * an error (ERROR) moves the state away. The handlers' onUserFirstVideoFrame runs later on the
    * main thread with mAnchorUid.
    */
   private synchronized void notifyFirstRenderStart(){
      KLog.info(TAG, "notifyFirstRenderStart 111"
              + ",type :" + LivingRoomManager.getInstance().getLivingRoomType()
              + "  state:" + mLivingRoomPlayerStateMgr.getState());
      if(LivingRoomManager.getInstance().getLivingRoomType() != -1
              && mLivingRoomPlayerStateMgr.getState() != LivingRoomPlayerStateMgr.State.PLAYING){
         KLog.info(TAG, "notifyFirstRenderStart 222"
                 + ",type :" + LivingRoomManager.getInstance().getLivingRoomType());
         // Passing through FIRST_RENDER_START before PLAYING lets observers of the state property
         // see both transitions.
         mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.FIRST_RENDER_START);
         mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.PLAYING);

         mHandler.post(new Runnable() {
            @Override
            public void run() {
               mCopyList.addAll(mHandlerList);
               for(SimpleEventHandler handler : mCopyList) {
                  handler.onUserFirstVideoFrame(new HYInteractiveLiveProxy.UserId(mAnchorUid));
               }

               mCopyList.clear();
            }
         });
      }
   }

   /**
    * Builds the player proxy on first use under this object's monitor, the same lock the
    * synchronized methods use. The hard-decode flag as it stands at that moment is applied, and a
    * listener is installed that turns player events into state changes and handler callbacks.
    */
   private HYLivePlayerProxy getPlayerProxy() {
      synchronized (this) {
         if(mLivePlayerProxy == null) {
            mLivePlayerProxy = new HYLivePlayerProxy();
            mLivePlayerProxy.setHardDecodeEnable(mIsUseHardDecode);
            KLog.info(TAG, "getPlayerProxy isUseHardDecode:" + mIsUseHardDecode);

            mLivePlayerProxy.setLivePlayerProxyListener(new HYLivePlayerProxy.LivePlayerProxyListener() {
               @Override
               public void onPlayEvent(final HYLivePlayerProxy.LivePlayerProxyEvent event) {

                  // The PLAYING event goes through the shared first-render gate rather than
                  // straight to handlers, so it cannot double-report with the other first-frame
                  // sources.
                  if(event == HYLivePlayerProxy.LivePlayerProxyEvent.PLAYER_PROXY_EVENT_PLAYING) {
                     KLog.debug(TAG, "@@@@ onPlayEvent  1");
                     notifyFirstRenderStart();
                  } else if(event == HYLivePlayerProxy.LivePlayerProxyEvent.PLAYER_PROXY_EVENT_STREAM_ARRIVED) {
                     KLog.info(TAG, "HYLivePlayerProxy onPlayEvent PLAYER_PROXY_EVENT_STREAM_ARRIVED");
                     KLog.debug(TAG, "@@@@ onPlayEvent  3");
                     mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                           mCopyList.addAll(mHandlerList);
                           for( SimpleEventHandler handler : mCopyList) {
                              handler.onVideoStreamArrived();
                           }

                           mCopyList.clear();
                        }
                     });
                  }
               }

               @Override
               public void onError(final HYLivePlayerProxy.LivePlayerProxyError error) {
                  // A hard-decode failure is not passed to handlers and does not change the state.
                  // It only saves a preference for software decoding and clears the flag, which
                  // takes effect on the next proxy built after releasePlayer.
                  if (error == HYLivePlayerProxy.LivePlayerProxyError.PLAYER_PROXY_ERROR_HARDDECODE
                          || error == HYLivePlayerProxy.LivePlayerProxyError.PLAYER_PROXY_ERROR_HEVC_HARDDECODE) {
                     KLog.info(TAG, "The player hard decode failed");
                     //覆盖为使用软解
                     SharedPreferenceManager.WriteBooleanPreferences(SHARED_CONFIG_NAME, KEY_USE_HARD_DECODE, false);
                     mIsUseHardDecode = false;
                  } else {
                     // Any other player error sets the state to ERROR and is passed to each
                     // handler as its integer value.
                     mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                           mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.ERROR);
                           mCopyList.addAll(mHandlerList);
                           for( SimpleEventHandler handler : mCopyList) {
                              handler.onError(error.getValue());
                           }

                           mCopyList.clear();
                        }
                     });
                  }

               }

               @Override
               public void onPlayLineId(final int lineId) {
                  KLog.info(TAG, "HYLivePlayerProxy onPlayLineId: " + lineId);
                  mHandler.post(new Runnable() {
                     @Override
                     public void run() {
                        mCopyList.addAll(mHandlerList);
                        for( SimpleEventHandler handler : mCopyList) {
                           handler.onVideoLineId(lineId);
                        }

                        mCopyList.clear();
                     }
                  });
               }

               @Override
               public void onMixAudioVolume(Map<Long, Integer> mixAudioVolume) {
                  // A null or empty map is dropped, so handlers never get an empty volume array
                  // from this path.
                  if(mixAudioVolume == null || mixAudioVolume.size() <= 0) {
                     return;
                  }

                  // Builds a fixed array from the map before posting, so the main-thread runnable
                  // works on this snapshot. Entries are copied in the map's own iteration order.
                  final HYInteractiveLiveProxy.AudioVolumeInfo[] infos =
                          new HYInteractiveLiveProxy.AudioVolumeInfo[mixAudioVolume.size()];
                  int i = 0;
                  HYInteractiveLiveProxy.AudioVolumeInfo info;
                  for (Map.Entry<Long, Integer> entry : mixAudioVolume.entrySet()) {
                     info = new HYInteractiveLiveProxy.AudioVolumeInfo();
                     info.volume = entry.getValue();
                     info.uid = new HYInteractiveLiveProxy.UserId(entry.getKey());
                     infos[i] = info;
                     ++i;
                  }

                  mHandler.post(new Runnable() {
                     @Override
                     public void run() {
                        mCopyList.addAll(mHandlerList);
                        for( SimpleEventHandler handler : mCopyList) {
                           handler.onVolumeIndication(infos, infos.length);
                        }

                        mCopyList.clear();
                     }
                  });
               }

               @Override
               public void onSeiDataEx(byte[] seiData) {
                  // Handles at most one usable SEI entry. The first bean with non-empty content
                  // that parseDatas accepts sets the audience room type from the pair's first
                  // value, runs the first-render gate and, when present, forwards its volume
                  // array. The return then skips any later beans.
                  List<SeiUtil.SeiBean> content = SeiUtil.parseSei(seiData);

                  if(content != null) {
                     for(SeiUtil.SeiBean bean : content) {
                        if(TextUtils.isEmpty(bean.content)) {
                           continue;
                        }

                        Pair<Integer, HYInteractiveLiveProxy.AudioVolumeInfo[]> v = SeiUtil.parseDatas(bean);
                        if(v != null) {
                           KLog.debug(TAG, "@@@@ onSeiDataEx type:" + bean.type + "  content:" + bean.content);
                           // The room type is set before notifyFirstRenderStart is called, since
                           // that gate ignores calls while the type is -1.
                           LivingRoomManager.getInstance().setLivingRoomTypeForAudience(v.first, true);
                           notifyFirstRenderStart();
                           final HYInteractiveLiveProxy.AudioVolumeInfo[] volume = v.second;
                           if (volume != null) {
                              mHandler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                    mCopyList.addAll(mHandlerList);
                                    for( SimpleEventHandler handler : mCopyList) {
                                       handler.onVolumeIndication(volume,  volume.length);
                                    }

                                    mCopyList.clear();
                                 }
                              });
                           }

                           return;
                        }
                     }
                  }
               }

               @Override
               public void onDecodedVideoData(HYConstant.HYDecodedVideoData hyDecodedVideoData) {

               }

               @Override
               public void onSeiDataAndType(byte[] seiData) {

               }

               @Override
               public void onUpdateLineBitrates(Map<Integer, Set<Integer>> map) {

               }

            });
         }

         return mLivePlayerProxy;
      }
   }

   /**
    * Leaves and drops the player proxy so the next play builds a new one, and leaves the
    * interactive channel only when asked. The state always ends at IDLE, which also re-arms the
    * first-render gate.
    */
   public synchronized void releasePlayer(boolean leaveInteractive) {
      KLog.info(TAG, "releasePlayer");
      if(mLivePlayerProxy != null) {
         mLivePlayerProxy.leave();
         mLivePlayerProxy = null;
      }

      if(mInteractiveLive != null && leaveInteractive) {
         mInteractiveLive.leave();
      }

      mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.IDLE);
   }

   /**
    * Observable view of the playback state for UI binding.
    */
   public DependencyProperty<LivingRoomPlayerStateMgr.State> getLivingRoomPlayerState(){
      return mLivingRoomPlayerStateMgr.getStateProperty();
   }

   /**
    * Registers one bridge handler with the interactive proxy, called once after SDK init. Each
    * callback is re-posted to the main looper and fanned out through the mCopyList snapshot, so
    * registered handlers always run on the main thread.
    */
   private void setupEventHandler() {
      mInteractiveLive.addHandler(new HYInteractiveLiveProxy.EventHandler() {
         @Override
         public void onWarning(final int warn) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for( HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onWarning(warn);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onError(final int err) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  // Interactive errors also set the playback state to ERROR before handlers hear
                  // about them, which re-arms the first-render gate.
                  mLivingRoomPlayerStateMgr.changeState(LivingRoomPlayerStateMgr.State.ERROR);
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onError(err);
                  }

                  mCopyList.clear();
               }
            });
         }


         @Override
         public void onConnectionLost() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for( HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onConnectionLost();
                  }

                  mCopyList.clear();
               }
            });

         }

         @Override
         public void onConnectionInterrupted() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for( HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onConnectionInterrupted();
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onJoinChannelSuccess(final String channel, final HYInteractiveLiveProxy.UserId uid) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for( HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onJoinChannelSuccess(channel, uid);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onLeaveChannel() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onLeaveChannel();
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onUserJoined(final HYInteractiveLiveProxy.UserId uid) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onUserJoined(uid);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onUserOffline(final HYInteractiveLiveProxy.UserId uid) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onUserOffline(uid);
                  }

                  mCopyList.clear();
               }
            });
         }

         // Not fanned out directly: it goes through the shared gate, which reports it to handlers,
         // using mAnchorUid, only when the state allows.
         @Override
         public void onUserFirstVideoFrame(HYInteractiveLiveProxy.UserId uid) {
            notifyFirstRenderStart();
         }

         @Override
         public void onVolumeIndication(final HYInteractiveLiveProxy.AudioVolumeInfo[] speakers, final int totalVolume) {
            // An empty or null speaker array is dropped before the counter and the dispatch.
            if(speakers == null || speakers.length <= 0) {
               return;
            }

            // Counts callbacks and logs the total at most every 5 seconds, then resets the count;
            // for example, 10 callbacks a second log about 50 per line.
            ++mOnVolumeIndication;
            if(System.currentTimeMillis() - mLastLogTime > 5000) {
               KLog.info(TAG, "onVolumeIndication count:" + mOnVolumeIndication);
               mLastLogTime = System.currentTimeMillis();
               mOnVolumeIndication = 0;
            }

            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onVolumeIndication(speakers, totalVolume);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onRemoteVideoStateChanged(final HYInteractiveLiveProxy.UserId uid, final int state) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onRemoteVideoStateChanged(uid, state);
                  }

                  mCopyList.clear();
               }
            });

         }

         @Override
         public void onStreamPublished(final String url, final int error) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onStreamPublished(url, error);
                  }

                  mCopyList.clear();
               }
            });

         }

         @Override
         public void onStreamUnpublished(final String url) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onStreamUnpublished(url);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onRejoinChannelSuccess() {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onRejoinChannelSuccess();
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onNetworkQuality(final HYInteractiveLiveProxy.UserId userId, final int txQuality, final int rxQuality) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onNetworkQuality(userId, txQuality, rxQuality);
                  }

                  mCopyList.clear();
               }
            });
         }

         @Override
         public void onLocalVideoStats(final HYInteractiveLiveProxy.LocalVideoStats stats) {
            mHandler.post(new Runnable() {
               @Override
               public void run() {
                  mCopyList.addAll(mHandlerList);
                  for(HYInteractiveLiveProxy.EventHandler handler : mCopyList) {
                     handler.onLocalVideoStats(stats);
                  }

                  mCopyList.clear();
               }
            });
         }

      });
   }

   /**
    * Folds a 64-bit uid into an int by adding its sign-extended low 32 bits to its high 32 bits,
    * with int overflow wrapping. For example, 100 gives 100 + 0 = 100, and 0x1_00000005 gives 5 +
    * 1 = 6.
    */
   public int getAgoraUid(long uid) {
      return (int) (uid<<32>>32) + (int) (uid>>32);
   }
}
