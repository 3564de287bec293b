package com.dallevex.niko.crossroom.bean;

import com.duowan.Show.GetCrossRoomInfoRsp;
import com.duowan.Show.NoticeCrossResult;
import com.duowan.Show.UserActivityPrivilege;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A cross-room link between two anchors: this room's anchor and the other's, which of them is red
 * (the inviter, until the PK start names it) and blue, the media channel they share, and the PK's
 * time left (seconds) and punishment.
 */
public class NikoCrossRoomInfo {

    /** One anchor of the link. */
    public static class CrossPkUser {
        public long lUid;
        public long lRoomId;
        public String sName = "";
        public String sImageUrl = "";
        public long sStreamKey;
        public ArrayList<UserActivityPrivilege> vPrivilegeList;

        public long getLUid() {
            return lUid;
        }

        public String getSName() {
            return sName;
        }

        public String getSImageUrl() {
            return sImageUrl;
        }

        @Override
        public String toString() {
            return "CrossPkUser{uid=" + lUid + ", roomId=" + lRoomId + ", name=" + sName + ", streamKey=" + sStreamKey + "}";
        }
    }

    public long mCrossRoomId;
    public String mToken = "";
    public String mChannelName = "";
    public int mPkTime;
    public String mPunishmentComment = "";
    public boolean mIsPunishing;
    public boolean mHasPunish;
    public boolean mIsAllowCountDownAnim;
    private int mCrossRoomFailedReason;
    private final CrossPkUser mThisRoomUser = new CrossPkUser();
    private final CrossPkUser mOtherRoomUser = new CrossPkUser();
    private long mRedRoomId;

    /** From a PK notice: its red and blue anchors, whichever of them is this room's. */
    public NikoCrossRoomInfo(NoticeCrossPkEventBean bean, long crossRoomId) {
        mCrossRoomId = crossRoomId;
        setUsers(bean);
    }

    /** From the room's link state: status 101 is a PK, whose time left is counted from the server's clock. */
    public NikoCrossRoomInfo(GetCrossRoomInfoRsp rsp) {
        mCrossRoomId = rsp.lCrossRoomId;
        setUsers(GsonUtil.fromJson(rsp.sJson, NoticeCrossPkEventBean.class));
        mHasPunish = rsp.isPunish == 1;
        mIsPunishing = rsp.iPunStartTime > 0;
        int end = mIsPunishing ? rsp.iPunStartTime + rsp.iPunDurTime : rsp.iPkStartTime + rsp.iDurTime;
        mPkTime = Math.max(0, end - rsp.iCurrServerTime);
    }

    /** An invitation from this room (red) to another anchor's (blue). */
    public NikoCrossRoomInfo(long anchorId, long roomId, long otherUid, long otherRoomId, String otherName, String otherAvatar,
                             List<UserActivityPrivilege> thisPrivileges, List<UserActivityPrivilege> otherPrivileges) {
        mThisRoomUser.lUid = anchorId;
        mThisRoomUser.lRoomId = roomId;
        if (UserMgr.getInstance().getUserInfo() != null) {
            mThisRoomUser.sName = UserMgr.getInstance().getUserInfo().nickName;
            mThisRoomUser.sImageUrl = UserMgr.getInstance().getUserInfo().avatarUrl;
        }
        mOtherRoomUser.lUid = otherUid;
        mOtherRoomUser.lRoomId = otherRoomId;
        mOtherRoomUser.sName = otherName;
        mOtherRoomUser.sImageUrl = otherAvatar;
        mRedRoomId = roomId;
        updatePrivilegeList(thisPrivileges, otherPrivileges);
    }

    private void setUsers(NoticeCrossPkEventBean bean) {
        if (bean == null || bean.getRed() == null || bean.getBlue() == null) {
            return;
        }
        boolean thisIsBlue = bean.getBlue().getlRoomId() == LivingRoomManager.getInstance().getRoomId();
        copy(thisIsBlue ? bean.getBlue() : bean.getRed(), mThisRoomUser);
        copy(thisIsBlue ? bean.getRed() : bean.getBlue(), mOtherRoomUser);
        mRedRoomId = bean.getRed().getlRoomId();
        mPkTime = bean.durtime;
        mPunishmentComment = bean.comment == null ? "" : bean.comment;
    }

    private static void copy(NoticeCrossPkEventBean.User from, CrossPkUser to) {
        to.lUid = from.getlUid();
        to.lRoomId = from.getlRoomId();
        to.sName = from.getsName();
        to.sImageUrl = from.getsImageUrl();
        to.sStreamKey = from.getlStreamKey();
    }

    /** The other anchor accepted: the shared channel; the room named blue is the invitee's. */
    public void update(NoticeCrossResult result) {
        mToken = result.sToken;
        mChannelName = result.sChannelName;
        mRedRoomId = result.lBlueRoomId == mThisRoomUser.lRoomId ? mOtherRoomUser.lRoomId : mThisRoomUser.lRoomId;
    }

    public void update(long crossRoomId) {
        mCrossRoomId = crossRoomId;
    }

    /** A PK starts: its duration and the loser's punishment. */
    public void update(int pkTime, String punishmentComment) {
        mPkTime = pkTime;
        mPunishmentComment = punishmentComment == null ? "" : punishmentComment;
        mIsPunishing = false;
        mHasPunish = mPunishmentComment.length() > 0;
    }

    public void changeRedBlue(long redRoomId) {
        mRedRoomId = redRoomId;
    }

    /** Keeps the badges known before (the notices don't carry them); null keeps the current list. */
    public void updatePrivilegeList(List<UserActivityPrivilege> thisPrivileges, List<UserActivityPrivilege> otherPrivileges) {
        if (thisPrivileges != null) {
            mThisRoomUser.vPrivilegeList = new ArrayList<>(thisPrivileges);
        }
        if (otherPrivileges != null) {
            mOtherRoomUser.vPrivilegeList = new ArrayList<>(otherPrivileges);
        }
    }

    public CrossPkUser getThisRoomCrossPkUser() {
        return mThisRoomUser;
    }

    public CrossPkUser getOtherRoomCrossPkUser() {
        return mOtherRoomUser;
    }

    public CrossPkUser getRedCrossPkUser() {
        return mRedRoomId == mOtherRoomUser.lRoomId ? mOtherRoomUser : mThisRoomUser;
    }

    public CrossPkUser getBlueCrossPkUser() {
        return getRedCrossPkUser() == mThisRoomUser ? mOtherRoomUser : mThisRoomUser;
    }

    /** 0 = refused, 1 = timed out or busy (see NikoAnchorPKController). */
    public int getCrossRoomFailedReason() {
        return mCrossRoomFailedReason;
    }

    public void setCrossRoomFailedReason(int reason) {
        mCrossRoomFailedReason = reason;
    }
}
