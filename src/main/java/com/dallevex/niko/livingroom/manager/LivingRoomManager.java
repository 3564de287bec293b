/*
 * Keeps one process-wide record of the live room now open and shares it between screens. It holds
 * the room and anchor ids, timing marks, player size, several flags, and DependencyProperty values
 * that other code reads or observes. Callers reach it through getInstance. setRoomInfo fills in a
 * new room and clearRoomInfo wipes the per-room data. The room type has two sources: the anchor
 * side writes a plain int and viewers write an observable property. getLivingRoomType picks
 * between them by the broadcasting flag, so setIsBroadcast must be set before type queries return
 * the right source.
 */
package com.dallevex.niko.livingroom.manager;

import com.duowan.Show.MessageNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.homepage.data.bean.LoadingBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.status.LivingRoomRankEvent;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivingRoomManager {

    /**
     * Volatile so that the double-checked test in getInstance never sees a half-built instance
     * written by another thread.
     */
    private volatile static LivingRoomManager mInstance;

    private long mEnterLivingRoomTime; //记录点击进入直播间的时间点
    private long mStartPullStreamTime; //记录开始拉流的时间点
    private int mPlayerContainerWidth;
    private int mPlayerContainerHeight;
    private long mAnchorId;
    private long mRoomId;
    private boolean mIsBroadcasting;
    private DependencyProperty<RoomBean> mRoomInfo;

    private DependencyProperty<Boolean> mSendSuccess;
    private DependencyProperty<LivingRoomRankEvent> mRankEvent;
    private DependencyProperty<LoadingBean> mLoading;
    private String mFrom = "";
    private DependencyProperty<Boolean> mIsFollow;
    private DependencyProperty<Integer> mChangePage;
    private DependencyProperty<MessageNotice> mPreChatMsg;
    private LinkedList<LivingRoomMessageEvent> livingRoomMessageEventList;
    private DependencyProperty<List<String>> mHotWords;
    private DependencyProperty<Boolean> mIsInLottery;
    private DependencyProperty<String> mLotteryBarrage;
    private long mLivingRoomOnCreateTime;//打开直播间的时间戳
    private long mVideoStreamArrivedTime;//开始收到视频流的时间点
    private String mAnchorCountryCode;
    private boolean mAnchorHasRank;
    private DependencyProperty<Boolean> mIsGameZilchStarting;
    private int mLivingRoomViewerCount;
    private boolean mIsShowGameZilch;
    private boolean mIsCanSwitchLivingRoom = true;//是否能切换直播间


    public void setIsCanSwitchLivingRoom(boolean canSwitchLiving) {
        mIsCanSwitchLivingRoom = canSwitchLiving;
    }

    public boolean isCanSwitchLivingRoom() {
        return mIsCanSwitchLivingRoom;
    }

    public int getLivingRoomViewerCount() {
        return mLivingRoomViewerCount;
    }

    public void setLivingRoomViewerCount(int livingRoomViewerCount) {
        mLivingRoomViewerCount = livingRoomViewerCount;
    }

    public DependencyProperty<String> getFansNameProperty() {
        return mFansNameProperty;
    }

    public void setFansName(String name) {
        mFansNameProperty.setPropertiesValue(name);
    }


    //音频直播间视频直播间的标记

    private int mAnchorLiveType = -1;
    /**
     * Starts out holding an empty StreamInfoBean rather than no value. resetStreamStateProperty
     * sets a fresh empty bean instead of clearing fields on the old one.
     */
    private DependencyProperty<StreamInfoBean> mStreamStateProperty;
    private DependencyProperty<String> mFansNameProperty;

    public DependencyProperty<StreamInfoBean> getStreamStateProperty() {
        return mStreamStateProperty;
    }

    /**
     * Viewer-side type update. A value that comes from SEI replaces the current type only when it
     * differs. A value from any other source only fills in a type that is still unset (-1).
     * Example: with the type at -1, (0,false) sets 0; (3,false) is then ignored because the type
     * is no longer -1; (3,true) sets 3. While broadcasting, the old type compared here is
     * mAnchorLiveType, because getLivingRoomType returns that.
     */
    public synchronized void setLivingRoomTypeForAudience(int livingRoomType,boolean isFromSei) {
        int livingRoomOldType = getLivingRoomType();
        if(isFromSei && (livingRoomOldType != livingRoomType)){
            KLog.info("LivingRoomManager", "setLivingRoomTypeForAudience type 1,type = " + livingRoomType + "  isFromSei:" +isFromSei);
            mLivingRoomLiveType.setPropertiesValue(livingRoomType);
        }else if(livingRoomOldType == -1){
            KLog.info("LivingRoomManager", "setLivingRoomTypeForAudience type 2,type = " + livingRoomType + "  isFromSei:" +isFromSei);
            mLivingRoomLiveType.setPropertiesValue(livingRoomType);
        }
    }

    /**
     * Stores a plain int instead of setting the property, so observers of
     * getLivingRoomTypeProperty are not told of the anchor's type.
     */
    public synchronized void setLivingRoomTypeForAnchor(int livingRoomType) {
        mAnchorLiveType = livingRoomType;
    }

    /**
     * Returns both sources to -1, so the next viewer call without SEI is accepted again.
     */
    public synchronized void resetLiveRoomType() {
        mAnchorLiveType = -1;
        mLivingRoomLiveType.setPropertiesValue(-1);
    }


    /**
     * Broadcasting selects the anchor's int. Otherwise the property value is unboxed, which relies
     * on the constructor seeding it with -1.
     */
    public synchronized int getLivingRoomType() {
        if (isBroadcast()) {
            return mAnchorLiveType;
        } else {
            return mLivingRoomLiveType.getPropertiesValue();
        }
    }

    public DependencyProperty<Integer> getLivingRoomTypeProperty(){
        return mLivingRoomLiveType;
    }

    /**
     * As these checks define it, 3 is audio, 0 is video and 2 is replay. An unset -1 matches none
     * of them.
     */
    public boolean isAudioLiveRoom() {
        return getLivingRoomType() == 3;
    }

    public boolean isVideoLiveRoom(){
        return getLivingRoomType() == 0;
    }

    public boolean isAcceptUpMicInvite() {
        return mIsAcceptUpMicInvite;
    }

    private boolean mIsAcceptUpMicInvite;

    public boolean isReplayRoom() {
        int type = getLivingRoomType();
        return type == 2;
    }

    private boolean mIsInLivingRoom;

    public boolean isInLivingRoom() {
        return mIsInLivingRoom;
    }

    public void setIsInLivingRoom(boolean isBack) {
        mIsInLivingRoom = isBack;
    }

    private boolean mIsSwitchLivingRoom;

    public boolean isSwitchLivingRoom() {
        return mIsSwitchLivingRoom;
    }

    public void setIsSwitchLivingRoom(boolean isSwitchLivingRoom) {
        mIsSwitchLivingRoom = isSwitchLivingRoom;
    }

    public void resetStreamStateProperty() {
        mStreamStateProperty.setPropertiesValue(new StreamInfoBean());
    }

    /**
     * Most properties get a starting value here, so isFollow, getHotsWords and getLoading have
     * data before any room loads. mSendSuccess, mPreChatMsg, mRankEvent and mFansNameProperty
     * start with no value. mRoomInfo is not created here at all.
     */
    private LivingRoomManager() {
        mSendSuccess = DependencyProperty.create();
        mLoading = DependencyProperty.create();
        mLoading.setPropertiesValue(new LoadingBean());
        mIsFollow = DependencyProperty.create();
        mIsFollow.setPropertiesValue(false);
        mChangePage = DependencyProperty.create();

        mIsInLottery = DependencyProperty.create();
        mIsInLottery.setPropertiesValue(false);
        mLotteryBarrage = DependencyProperty.create();
        mLotteryBarrage.setPropertiesValue("");
        mChangePage.setPropertiesValue(0);

        mHotWords = DependencyProperty.create();
        mPreChatMsg = DependencyProperty.create();
        mRankEvent = DependencyProperty.create();
        // This list instance is later emptied in place by clearRoomInfo, not replaced.
        mHotWords.setPropertiesValue(new ArrayList<>());

        mStreamStateProperty = DependencyProperty.createDefault(new StreamInfoBean());

        mFansNameProperty = DependencyProperty.create();

        mLivingRoomLiveType = DependencyProperty.create();
        mLivingRoomLiveType.setPropertiesValue(-1);

        mIsGameZilchStarting = DependencyProperty.create();
        mIsGameZilchStarting.setPropertiesValue(false);
    }

    private DependencyProperty<Integer> mLivingRoomLiveType;

    /**
     * The unlocked null test skips the class lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static LivingRoomManager getInstance() {
        if (mInstance == null) {
            synchronized (LivingRoomManager.class) {
                if (mInstance == null) {
                    mInstance = new LivingRoomManager();
                }
            }
        }
        return mInstance;
    }

    public void setEnterLivingRoomTime(long time) {
        mEnterLivingRoomTime = time;
    }

    public long getEnterLivingRoomTime() {
        return mEnterLivingRoomTime;
    }

    public void setStartPullStreamTime(long time) {
        mStartPullStreamTime = time;
    }

    public long getStartPullStreamTime() {
        return mStartPullStreamTime;
    }

    public void setPlayerContainerWidthAndHeight(int width, int height) {
        mPlayerContainerWidth = width;
        mPlayerContainerHeight = height;
    }

    public int getPlayerContainerWidth() {
        return mPlayerContainerWidth;
    }

    public int getPlayerContainerHeight() {
        return mPlayerContainerHeight;
    }

    public void setIsBroadcast(boolean isBroadcast) {
        mIsBroadcasting = isBroadcast;
    }

    public boolean isBroadcast() {
        return mIsBroadcasting;
    }

    /**
     * Resets only per-room data. The source string, timing marks, broadcasting flag and live type
     * are left as they are. Room info gets a new empty RoomBean, so the property holds a bean and
     * not null.
     */
    public void clearRoomInfo() {
        mAnchorId = 0;
        mRoomId = 0;
        mIsAcceptUpMicInvite = false;
        mAnchorCountryCode = "";
        mAnchorHasRank = false;
        mLivingRoomViewerCount = 0;
        mIsShowGameZilch = false;
        mIsFollow.setPropertiesValue(false);
        getRoomInfo().setPropertiesValue(new RoomBean());

        // The existing list is emptied in place and no new value is set on the property. Code
        // holding that list sees it empty.
        if (mHotWords != null && mHotWords.getPropertiesValue() != null) {
            mHotWords.getPropertiesValue().clear();
        }

        // Only the room id of the pending chat message is zeroed; the message itself stays in the
        // property.
        if(mPreChatMsg.getPropertiesValue() != null){
            mPreChatMsg.getPropertiesValue().setLRoomId(0);
        }

    }

    /**
     * While broadcasting, the user's own region code is returned. Otherwise the code comes from
     * the room bean, or null when the property holds no bean. It does not read the value stored by
     * setAnchorCountryInfo.
     */
    public String getCurrentAnchorCountryCode() {
        KLog.info("getCurrentAnchorCountryCode,isBroadcast：" + isBroadcast());
        if (isBroadcast()) {
            return UserRegionLanguageMgr.getRegionCode();
        } else {
            DependencyProperty<RoomBean> roomInfoProperty = getRoomInfo();
            return roomInfoProperty.getValue() != null ? roomInfoProperty.getValue().getCountryCode() : null;
        }
    }

    public DependencyProperty<List<String>> getHotsWords() {
        return mHotWords;
    }

    /**
     * clearRoomInfo runs first and resets the accept-invite flag, follow state, viewer count and
     * hot words, so these assignments must come after it. Example: setRoomInfo(100, 7, true)
     * leaves roomId 100, anchorId 7, the flag true, and a RoomBean with id 100 and anchor 7.
     */
    public void setRoomInfo(long roomId, long anchorId, boolean isAcceptUpMicInvite) {
        clearRoomInfo();
        mRoomId = roomId;
        mAnchorId = anchorId;
        RoomBean roomBean = new RoomBean();
        roomBean.setId(mRoomId);
        roomBean.setAnchorId(mAnchorId);
        getRoomInfo().setPropertiesValue(roomBean);
        mIsAcceptUpMicInvite = isAcceptUpMicInvite;
        KLog.info("setRoomInfo, roomId=" + roomId + " anchorId=" + anchorId);
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public long getAnchorId() {
        return mAnchorId;
    }



    /**
     * Kept apart from the room bean. clearRoomInfo resets the code to "" and the rank flag to
     * false.
     */
    public void setAnchorCountryInfo(String countryCode, boolean hasRank) {
        mAnchorCountryCode = countryCode;
        mAnchorHasRank = hasRank;
        KLog.info("setAnchorCountryInfo,mAnchorCountryCode:" + mAnchorCountryCode + "  mAnchorHasRank:" + mAnchorHasRank);
    }

    public boolean hasAnchorCountryRank(){
        return mAnchorHasRank;
    }

    public String getAnchorCountryCode(){
        return mAnchorCountryCode;
    }

    /**
     * Created lazily on first call because the constructor does not build it, so read room info
     * through this getter and not through the field.
     */
    public DependencyProperty<RoomBean> getRoomInfo() {
        if (mRoomInfo == null) {
            mRoomInfo = DependencyProperty.create();
        }
        return mRoomInfo;
    }

    public DependencyProperty<LivingRoomRankEvent> getRankEvent() {
        return mRankEvent;
    }

    public DependencyProperty<Boolean> getSendSuccess() {
        return mSendSuccess;
    }

    public DependencyProperty<LoadingBean> getLoading() {
        return mLoading;
    }

    public DependencyProperty<Boolean> getIsFollow() {
        return mIsFollow;
    }

    /**
     * Returns false when the property or its value is null instead of failing while unboxing.
     */
    public boolean isFollow(){
        if(mIsFollow != null){
            if(mIsFollow.getPropertiesValue() != null){
                return mIsFollow.getPropertiesValue();
            }
        }
        return false;
    }

    public void setIsFollow(boolean isFollow){
        mIsFollow.setPropertiesValue(isFollow);
    }

    public DependencyProperty<MessageNotice> getPreChatMsg() {
        return mPreChatMsg;
    }

    public LinkedList<LivingRoomMessageEvent> getLivingRoomMessageEventList(){
        return livingRoomMessageEventList;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public void setLivingRoomMessageEventList(LinkedList<LivingRoomMessageEvent> livingRoomMessageEventList){
        this.livingRoomMessageEventList = livingRoomMessageEventList;
    }

    public DependencyProperty<String> getLotteryBarrage(){
        return mLotteryBarrage;
    }

    public long getLivingRoomOnCreateTime() {
        return mLivingRoomOnCreateTime;
    }

    public void setLivingRoomOnCreateTime(long livingRoomOnCreateTime) {
        mLivingRoomOnCreateTime = livingRoomOnCreateTime;
    }

    public long getVideoStreamArrivedTime() {
        return mVideoStreamArrivedTime;
    }

    public void setVideoStreamArrivedTime(long videoStreamArrivedTime) {
        mVideoStreamArrivedTime = videoStreamArrivedTime;
    }

    /**
     * False when no one is logged in or when no anchor is set (0 after clearRoomInfo). Otherwise
     * it compares the logged-in user's udb id with the anchor id.
     */
    public boolean isMeAnchor(){
        if(!UserMgr.getInstance().isLogged()){
            return false;
        }
        if(mAnchorId == 0){
            return false;
        }
        return UserMgr.getInstance().getUserUdbId() == mAnchorId;
    }


    public boolean isShowGameZilch() {
        return mIsShowGameZilch;
    }

    public void setShowGameZilch(boolean showGameZilch) {
        this.mIsShowGameZilch = showGameZilch;
    }

    public DependencyProperty<Boolean> getIsGameZilchStarting() {
        return mIsGameZilchStarting;
    }

    /**
     * Replaces the whole property object. Observers bound to the instance returned earlier by
     * getIsGameZilchStarting stay on that old object.
     */
    public void setIsGameZilchStarting(DependencyProperty<Boolean> isGameZilchStarting) {
        mIsGameZilchStarting = isGameZilchStarting;
    }
}
