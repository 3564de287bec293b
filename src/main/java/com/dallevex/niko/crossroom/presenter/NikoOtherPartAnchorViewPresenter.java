/*
 * Handles following the other anchor in a cross-room session. getFollowStatus asks FollowMgr for
 * the follow status and count and passes only 200 responses to the view. followAnchor sends one
 * follow request at a time. It posts the outcome on the event bus, reports it through FollowMgr,
 * and shows a toast when the request is rejected.
 */
package com.dallevex.niko.crossroom.presenter;

import com.duowan.Show.FollowAnchorRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.view.INikoOtherPartAnchorView;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class NikoOtherPartAnchorViewPresenter extends AbsBasePresenter<INikoOtherPartAnchorView> {

    /**
     * True while a follow request is in flight; both result paths clear it.
     */
    private boolean mIsFollowing = false;

    /**
     * Source tag sent with every follow report from this presenter.
     */
    private static final String FROM = "crossroom_otherstreamer";

    public void getFollowStatus(final long anchorID) {
        // A logged-in user is queried with their udb id; otherwise 1 is sent.
        addDisposable(FollowMgr.getFollowStatusAndCount(anchorID,UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 1).subscribe(new Consumer<FollowOptionResponse>() {
            @Override
            public void accept(FollowOptionResponse followOptionResponse) {
                // Non-200 responses reach no view callback, and errors are only logged.
                if(getView() != null && followOptionResponse.code == 200){
                    getView().onGetFollowStatusSuccess(anchorID,followOptionResponse);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                KLog.error(throwable.getMessage());
            }
        }));
    }

    /**
     * Returns false without sending when a request is already pending, and true once a request has
     * been sent.
     */
    public boolean followAnchor(final long anchorId, long liveId,  long roomId) {

        if (mIsFollowing) {
            return false;
        }else{
            mIsFollowing = true;
            addDisposable(FollowMgr.followAnchor(anchorId, liveId, roomId).subscribe(
                    new Consumer<FollowAnchorRsp>() {
                        @Override
                        public void accept(final FollowAnchorRsp followAnchorRsp) {
                            mIsFollowing = false;
                            // Any status other than 200 counts as a failure and reports the
                            // server's message.
                            if (followAnchorRsp.iStatus == 200) {  //关注成功回调通知
                                postFollowEvent(true,anchorId);
                                FollowMgr.reportFollow(anchorId,true,true,"",FROM);
                            } else {
                                postFollowEvent(false,anchorId);
                                ToastUtil.showShort(ResourceUtils.getString(R.string.follow_failed));

                                FollowMgr.reportFollow(anchorId,false,true,followAnchorRsp.sMsg,FROM);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) throws Exception {
                            // A thrown error posts a failure and reports the error message, but
                            // unlike a rejected status it shows no toast.
                            postFollowEvent(false,anchorId);
                            mIsFollowing = false;

                            FollowMgr.reportFollow(anchorId,false,true,throwable.getMessage(),FROM);
                        }
                    }));
        }

        return true;
    }
    /**
     * isFollow is always true because only follow actions post this event; isSuccess carries the
     * outcome.
     */
    private void postFollowEvent(boolean isSuccess, long anchorId) {
        NikoLivingRoomFollowEvent followEvent = new NikoLivingRoomFollowEvent();
        followEvent.isFollow = true;
        followEvent.anchorId = anchorId;
        followEvent.isSuccess = isSuccess;
        EventBusManager.post(followEvent);
    }
}
