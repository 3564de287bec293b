/*
 * Singleton front for call signaling that sends each INikoCallMgr operation to an inviter-side or
 * an invitee-side manager, chosen by mIsInviter. The invitee manager is created and initialized
 * with the singleton and lives as long as it does. The inviter manager is created on the first
 * setIsInviter(true) and dropped by destroy, which also sets the role back to invitee. invite
 * needs that inviter manager, so setIsInviter(true) must come first; getState, getChatStateSubject
 * and pvpConfig follow whichever role is current.
 */
package com.dallevex.niko.multimedia_chat.manager;

import androidx.annotation.IntRange;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PvpUser;
import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.multimedia_chat.manager.base.INikoCallMgr;
import com.dallevex.niko.multimedia_chat.manager.base.impl.NikoCallInviteeMgr;
import com.dallevex.niko.multimedia_chat.manager.base.impl.NikoCallInviterMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallInfoBean;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;

import io.reactivex.subjects.BehaviorSubject;

public class NikoMediaCallMgr implements INikoCallMgr {

    /**
     * False means calls are routed to the invitee manager.
     */
    private boolean mIsInviter;

    /**
     * Null until setIsInviter(true), and null again after destroy.
     */
    private NikoCallInviterMgr mNikoCallInviterMgr;
    private NikoCallInviteeMgr mNikoCallInviteeMgr = new NikoCallInviteeMgr();

    public boolean isInviter() {
        return mIsInviter;
    }

    /**
     * Setting false keeps an existing inviter manager; only destroy removes it.
     */
    public void setIsInviter(boolean isInviter) {
        mIsInviter = isInviter;
        if (mNikoCallInviterMgr == null && mIsInviter) {
            mNikoCallInviterMgr = new NikoCallInviterMgr();
            mNikoCallInviterMgr.init();
        }
    }

    private static volatile NikoMediaCallMgr mNikoMediaCallMgr;

    private NikoMediaCallMgr() {
        mNikoCallInviteeMgr.init();
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created across
     * threads.
     */
    public static NikoMediaCallMgr getInstance() {
        if (mNikoMediaCallMgr == null) {
            synchronized (NikoMediaCallMgr.class) {
                if (mNikoMediaCallMgr == null) {
                    mNikoMediaCallMgr = new NikoMediaCallMgr();
                }
            }
        }
        return mNikoMediaCallMgr;
    }

    /**
     * 邀请
     *
     * @param inviterChannelId 邀请方ID
     * @param toId             受邀请方ID
     */
    @Override
    public void invite(long inviterChannelId, long toId, boolean video) {
        // Uses the inviter manager directly, so setIsInviter(true) must have run before this.
        mNikoCallInviterMgr.invite(inviterChannelId, toId, video);
    }

    @Override
    public void cancelInvite(long channelId) {
        // Throws IllegalStateException when no inviter manager exists.
        if (mNikoCallInviterMgr != null) {
            mNikoCallInviterMgr.cancelInvite(channelId);
        } else {
            throw new IllegalStateException("The current state is not inviting !");
        }
    }

    @Override
    public void destroy() {
        // The invitee manager is left alone here; only the inviter side and the role are reset.
        if (mNikoCallInviterMgr != null) {
            mNikoCallInviterMgr.destroy();
            mNikoCallInviterMgr = null;
        }
        mIsInviter = false;
    }

    @Override
    public void refuse(long channelId) {
        mNikoCallInviteeMgr.refuse(channelId);
    }

    @Override
    public void accept(long channelId) {
        mNikoCallInviteeMgr.accept(channelId);
    }

    @Override
    public void pvpConfig(long channelId, int cameraPermission, int micPermission) {
        if(isInviter())
            mNikoCallInviterMgr.pvpConfig(channelId,cameraPermission,micPermission);
        else
            mNikoCallInviteeMgr.pvpConfig(channelId,cameraPermission,micPermission);
    }

    @Override
    public void stop() {
        //无论自己是邀请者还是被邀请者，都会调用
        mNikoCallInviteeMgr.stop();
        // The inviter manager is stopped only if one was created.
        if (mNikoCallInviterMgr != null) {
            mNikoCallInviterMgr.stop();
        }
    }

    @Override
    public NikoCallStateInfo getState() {
        if (isInviter()) {
            return mNikoCallInviterMgr.getState();
        } else {
            return mNikoCallInviteeMgr.getState();
        }
    }

    @Override
    public BehaviorSubject<NikoCallStateInfo> getChatStateSubject() {
        if (isInviter()) {
            return mNikoCallInviterMgr.getChatStateSubject();
        } else {
            return mNikoCallInviteeMgr.getChatStateSubject();
        }
    }

    /**
     * The bean comes from the current role's manager. The invitee manager always receives the new
     * state, and the inviter manager also does when we are the inviter; each gets its own
     * NikoCallStateInfo with the same bean.
     */
    public void changeState(CallState callState) {
        NikoCallInfoBean nikoCallInfoBean = getState().nikoCallInfoBean;
        if (isInviter()) {
            mNikoCallInviterMgr.changeState(new NikoCallStateInfo(callState, nikoCallInfoBean));
        }
        mNikoCallInviteeMgr.changeState(new NikoCallStateInfo(callState, nikoCallInfoBean));
    }

    /**
     * A null user sends nothing. As inviter it calls sendCallMsg; otherwise it calls
     * insertReceiverCallMsg with the same fields. In both cases the result code is only logged.
     */
    public void sendIMMessage(PvpUser pvpUser,long channelId,@IntRange(from = 1, to = 6) int messageType,boolean isVideo) {
        if (pvpUser == null){
            return;
        }
        String avatar = pvpUser.sImageUrl;
        long lUid = pvpUser.sUser.lUid;
        String nick = pvpUser.sName;
        int level = pvpUser.iLevel;

        if (isInviter()){
            ServiceCenter.getService(IImComponent.class).sendCallMsg(isVideo,messageType,channelId,avatar,lUid,nick ,level, new SendMsgCallBack() {
                @Override
                public void onSendMsgResult(int result) {
                    LogUtils.i("statusCode:" + result);
                }
            });
        }else {
            ServiceCenter.getService(IImComponent.class).insertReceiverCallMsg(isVideo,messageType,channelId,avatar,lUid,nick ,level, new SendMsgCallBack() {
                @Override
                public void onSendMsgResult(int result) {
                    LogUtils.i("statusCode:" + result);
                }
            });
        }
    }
}
