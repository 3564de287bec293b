/*
 * Handles following, unfollowing and liking through network calls, plus a small local queue kept
 * in two SharedPreferences files. savePenddingFollow and saveVideos store entries keyed by anchor
 * id. batchFollowAnchor later reads the pending file, sends every entry in one request and clears
 * what it sent. On success, followAnchor and unFollowAnchor refresh the relation, post a
 * NikoFollowEvent and update the living room's follow flag when the anchor matches. Most request
 * methods AES-encode a request object's string form together with its key type and apply the
 * shared schedulers.
 */
package com.dallevex.niko.usersystem.manager;

import com.duowan.Show.FollowAnchorReq;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.LikeVideoReq;
import com.duowan.Show.LikeVideoRsp;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.api.SubscribeCallback;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.usersystem.bean.FanListResponse;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.event.NikoFollowEvent;
import com.dallevex.niko.usersystem.serviceapi.api.FollowService;
import com.dallevex.niko.usersystem.serviceapi.request.BatchFollowOptionRequest;
import com.dallevex.niko.usersystem.serviceapi.request.FollowOptionRequest;
import com.dallevex.niko.usersystem.serviceapi.request.GetAnchorFansRequest;
import com.dallevex.niko.usersystem.serviceapi.request.IsFollowRequest;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FacebookEventTimesUtil;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.FirebaseEventTimesUtil;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Function:  关注
 */

public class FollowMgr {
    /**
     * Pending follows are stored with the anchor id as key and the room id as value, both as
     * strings; batchFollowAnchor reads them back.
     */
    private static final String FILE_PENDING_FOLLOW = "FILE_PENDING_FOLLOW.xml";
    /**
     * Liked videos are stored with the anchor id as key and the video id as value, so each anchor
     * keeps only its latest video.
     */
    private static final String FILE_SAVED_VIDEOS = "FILE_SAVED_VIDEOS.xml";
    private static FollowService service;

    /**
     * The service is created on first use, and synchronized makes concurrent callers share one
     * instance.
     */
    public synchronized static  FollowService getService() {
        if (service == null) {
            service = RetrofitManager.getInstance().get(FollowService.class);
        }
        return service;
    }

    /**
     * 判断和主播的关注关系和当前关注主播的人数
     */
    public static Observable<FollowOptionResponse> getFollowStatusAndCount(long anchorID, long fanID) {
        // Builds the same IsFollowRequest as isFollow; only the service endpoint differs.
        IsFollowRequest request = new IsFollowRequest();
        request.anchorID = anchorID;
        request.fanID = fanID;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return getService().getFollowStatusAndCount(realParam, request.getKeyType()).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * pageIndex and pageCount go to the server as given, with no range check here.
     */
    public static Observable<FanListResponse> getAnchorFasList(long userID, int pageIndex, int pageCount){
        GetAnchorFansRequest request = new GetAnchorFansRequest();
        request.userID = userID;
        request.pageIndex = pageIndex;
        request.pageCount = pageCount;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return getService().getAnchorFasList(realParam, request.getKeyType()).compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<FollowOptionResponse> isFollow(long anchorID, long fanID) {
        IsFollowRequest request = new IsFollowRequest();
        request.anchorID = anchorID;
        request.fanID = fanID;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return getService().isFollow(realParam, request.getKeyType()).compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<FollowAnchorRsp> followAnchor(long anchorId, long fanID) {
        // Uses the room id of the current living room.
        return followAnchor(anchorId, fanID, LivingRoomManager.getInstance().getRoomId());
    }

    public static Observable<FollowAnchorRsp> followAnchor(final long anchorId, long fanId, long roomId) {
        // Needs a non-zero fanId and a logged-in user. Otherwise the method returns an Observable
        // that fails with IllegalArgumentException on subscription, and no network call is made.
        if (fanId != 0 && UserMgr.getInstance().isLogged()) {
            FollowAnchorReq followAnchorReq = new FollowAnchorReq();
            followAnchorReq.tId = WupHelper.getUserId();
            followAnchorReq.lAnchorId = anchorId;
            followAnchorReq.lRoomId = roomId;
            return NS.get(com.duowan.Show.api.FollowService.class).followAnchor(followAnchorReq).compose(RxThreadComposeUtil.applySchedulers()).doOnNext(new Consumer<FollowAnchorRsp>() {
              @Override
              public void accept(FollowAnchorRsp followAnchorRsp) throws Exception {
                KLog.info("followAnchor", "followAnchorRsp = %s", followAnchorRsp);
                // The relation lookup is asynchronous and broadcasts SubscribeAnchorSuccess only
                // when it reports code 200. The steps below run without waiting for it.
                ServiceCenter.getService(IRelation.class).getRelation(anchorId, new IImModel.MsgCallBack<Integer>() {
                  @Override
                  protected void callBack(int code, Integer relation) {
                    if (code == 200) {
                      ArkUtils.send(new SubscribeCallback.SubscribeAnchorSuccess(anchorId, relation));
                    }
                  }
                });

                EventBusManager.post(new NikoFollowEvent(anchorId, true));

                // Only the room currently shown is updated; following any other anchor leaves its
                // flag alone.
                if (anchorId == LivingRoomManager.getInstance().getAnchorId()) {
                  LivingRoomManager.getInstance().setIsFollow(true);
                }
                // These analytics counters sit inside doOnNext, so they fire only on a successful
                // follow.
                FirebaseEventTimesUtil.onFollowAnchorEvent();
                FacebookEventTimesUtil.onFollowStreamerEvent();
              }
            }).doOnError(new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // The error is only logged here and still reaches the subscriber.
                KLog.info("followAnchor", " on error ");
              }
            });
        } else {
            return Observable.create(new ObservableOnSubscribe<FollowAnchorRsp>() {
                @Override
                public void subscribe(ObservableEmitter<FollowAnchorRsp> e) throws Exception {
                    e.onError(new IllegalArgumentException());
                }
            });
        }
    }

    /**
     * Sends every pending follow in one request and reports through the callbacks instead of
     * returning an Observable, since it subscribes by itself.
     */
    public static void batchFollowAnchor(long fanID, Consumer<FollowOptionResponse> successAction, Consumer<Throwable> errorAction){
        BatchFollowOptionRequest requestf = new BatchFollowOptionRequest();
        Map<String, Object> allFollows = SharedPreferenceManager.getAll(FILE_PENDING_FOLLOW);

        // With nothing pending it returns at once, and neither callback runs.
        if (allFollows.size() <= 0){
            return;
        }
        ArrayList<Long> anchorIDs = new ArrayList<>();
        ArrayList<Long> roomIDs = new ArrayList<>();

        if (allFollows != null && allFollows.size() > 0) {
            // The two lists are filled in step, so anchorIDs at index i pairs with roomIDs at
            // index i. The cast to String works because savePenddingFollow stores room ids as
            // strings.
            for (Map.Entry<String, Object> entry : allFollows.entrySet()) {
                anchorIDs.add(Long.parseLong(entry.getKey()));
                roomIDs.add(Long.parseLong((String)entry.getValue()));
            }
        }
        requestf.anchorIDs = anchorIDs;
        requestf.fanID = fanID;
        requestf.roomIDs = roomIDs;
        String realParamf = AESUtil.encode(CommonUtil.getKey(requestf.getKeyType()), requestf.toString());
        getService().batchFollowAnchor(realParamf, requestf.getKeyType()).compose(RxThreadComposeUtil.applySchedulers())
            .subscribe(new Consumer<FollowOptionResponse>() {
                @Override
                public void accept(FollowOptionResponse response) throws Exception {
                    // Pending follows that were sent are cleared before successAction runs. On
                    // failure they stay stored and are sent again on the next call.
                    Map<String, Object> current = SharedPreferenceManager.getAll(FILE_PENDING_FOLLOW);
                    clearPeddingFollow();
                    for (Map.Entry<String, Object> entry : current.entrySet()) {
                        // Any entry whose room id differs from the one sent is written back. That
                        // includes anchors saved while the request was in flight: they are absent
                        // from the snapshot, so get returns null and equals is false. For example,
                        // with a snapshot of {101=5} and 202=7 saved mid-request, only 202=7 is
                        // restored after clearing.
                        if (!entry.getValue().equals(allFollows.get(entry.getKey()))) {
                            SharedPreferenceManager.WriteStringPreferences(FILE_PENDING_FOLLOW, entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    if (successAction != null){
                        successAction.accept(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // The error is passed on only when errorAction is given.
                    if (errorAction != null){
                        errorAction.accept(e);
                    }
                }
            });
    }

    /**
     * Unlike followAnchor, this method does not check fanID or login state, and it fires no
     * Firebase or Facebook counter.
     */
    public static Observable<FollowOptionResponse> unFollowAnchor(final long anchorId, long fanID) {
        FollowOptionRequest request = new FollowOptionRequest();
        request.anchorID = anchorId;
        request.fanID = fanID;
        String realParam = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        return getService().unFollowAnchor(realParam, request.getKeyType()).compose(RxThreadComposeUtil.applySchedulers()).doOnNext(new Consumer<FollowOptionResponse>() {
            @Override
            public void accept(FollowOptionResponse followOptionResponse) throws Exception {
                KLog.info("followAnchor", "FollowOptionResponse = %s", followOptionResponse);
                // The relation lookup reports UnSubscribeAnchorSuccess only on code 200, and the
                // event and flag updates below do not wait for it.
                ServiceCenter.getService(IRelation.class).getRelation(anchorId, new IImModel.MsgCallBack<Integer>() {
                    @Override
                    protected void callBack(int code, Integer relation) {
                        if (code == 200) {
                            ArkUtils.send(new SubscribeCallback.UnSubscribeAnchorSuccess(anchorId, relation));
                        }
                    }
                });

                EventBusManager.post(new NikoFollowEvent(anchorId, false));

                if (anchorId == LivingRoomManager.getInstance().getAnchorId()) {
                    LivingRoomManager.getInstance().setIsFollow(false);
                }
            }
        });
    }

    public static Observable<LikeVideoRsp> likeVideo(int videoId) {
        LikeVideoReq request = new LikeVideoReq();
        request.videoId = videoId;
        // Sends the like with only the video id; no anchor or room goes with it.
        return RetrofitManager.getInstance().get(FollowService.class).likeVideo(request);
    }

    public static    Observable<LikeVideoRsp>  likeVideo(int videoId,long anchorID,long roomId) {  // 点赞需要把videoId保存一下
        // The saving happens inside map, so it runs on each subscription rather than when this
        // method is called, and always before the like request. saveVideos also queues a pending
        // follow for this anchor and room.
        return Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                saveVideos(anchorID, videoId,roomId);
                return videoId;
            }
        }).flatMap(new Function<Integer, Observable<LikeVideoRsp>>() {
            @Override
            public Observable<LikeVideoRsp> apply(Integer integer) throws Exception {
                // The mapped value is ignored, and the like is sent with the captured videoId.
                return likeVideo(videoId);
            }
        });
    }

    public static void reportFollow(long anchorID, boolean success, boolean follow, String faileReason, String from) {
        // from and the anchor id are always included. On success, result is set to follow or
        // unfollow; on failure, only failed carries faileReason. The same map is sent to both
        // trackers.
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        if(success) {
            if (follow) {
                map.put("result", "follow");
            } else {
                map.put("result", "unfollow");
            }
        }else {
            map.put("failed", faileReason);
        }
        map.put("ayyuid", String.valueOf(anchorID));
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_FOLLOW, map);
        FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_FOLLOW.eventId, map);
    }

    public static void savePenddingFollow(long anchorId,long roomId) {
        //anchorId 相同key会覆盖
        SharedPreferenceManager.WriteStringPreferences(FILE_PENDING_FOLLOW, String.valueOf(anchorId), String.valueOf(roomId));
        // Each queued follow also calls pushAnonymityMessageBind for that anchor.
        NikoMessagePushManager.getInstance().pushAnonymityMessageBind(anchorId);
    }

    public static void saveVideos(long anchorId, int videoId, long roomId) {
        // One call writes to both files: the video id under the anchor in the videos file, then
        // the room id under the same anchor in the pending-follow file.
        SharedPreferenceManager.WriteStringPreferences(FILE_SAVED_VIDEOS, String.valueOf(anchorId), String.valueOf(videoId));
        savePenddingFollow(anchorId,roomId);
    }

    public static void clearPeddingFollow() {
        // Clears the pending-follow store, while the saved-videos file stays as it is.
        SharedPreferenceManager.removePreferences(FILE_PENDING_FOLLOW);
    }


    public static Observable<ArrayList<Integer>> getSavedVideos() {
        // Reads the store on subscription, emits the video ids once as a list, then completes. An
        // empty store gives an empty list. A non-numeric value makes parseInt throw, and create
        // turns that into an error on the stream.
        return Observable.create(new ObservableOnSubscribe<ArrayList<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Integer>> emitter) throws Exception {
                Map<String, Object> allVideos = SharedPreferenceManager.getAll(FILE_SAVED_VIDEOS);
                ArrayList<Integer> list = new ArrayList<>();
                for (Map.Entry<String, Object> entry : allVideos.entrySet()) {
                    list.add(Integer.parseInt(entry.getValue().toString()));
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

}
