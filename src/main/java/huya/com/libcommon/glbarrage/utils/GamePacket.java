/*
 * Holds the plain data carriers for gift, guard, noble, system, raffle, treasure and lottery
 * notices as static nested classes with public fields. Every carrier except
 * MessageBoardGiftItemSuccess and LotteryMarqueItem extends EmptyGamePacket, directly or through
 * BaseGamePacketReq or NobleNotice, so they share one supertype. NobleNotice is the base of
 * GuardNotice. A SendItemSuccess is turned into a MessageBoardGiftItemSuccess by its copying
 * constructor, which keeps every gift field except the subchannel id and mIsOwn.
 */
package huya.com.libcommon.glbarrage.utils;

import java.util.ArrayList;

/**
 * 礼物、抽奖、全服广播等封装信息
 */
public final class GamePacket {



    /**
     * Wraps a GuardNotice so it can travel as an EmptyGamePacket. The constructor and getter only
     * store and return the same reference, and null is accepted as is.
     */
    public static class GuardNoticeInfo extends EmptyGamePacket {
        GuardNotice notice;

        public GuardNoticeInfo(GuardNotice notice) {
            this.notice = notice;
        }

        public GuardNotice getGuardNotice() {
            return notice;
        }

    }

    public static class NobleNotice extends EmptyGamePacket {
        /**
         * The sentinel that isNoble compares against. Since it is a static field, every instance
         * reads the same value.
         */
        public static int INVALID_LEVEL = -1;
        public int nobleLevel = INVALID_LEVEL;
        public String headUrl;
        public String nickName;
        public long uid;

        /**
         * Returns false only while nobleLevel still equals INVALID_LEVEL. Any other value,
         * including 0, counts as noble.
         */
        public boolean isNoble() {
            return nobleLevel != INVALID_LEVEL;
        }


    }
    /**
     * 开通/升级 守护的通知
     */
    public static final class GuardNotice extends NobleNotice{

        /**
         * Starts at INVALID_LEVEL (-1), so an untouched notice never counts as an upgrade.
         */
        public int guardLevel = INVALID_LEVEL; //护卫级别
        public String mAnchorName; // 开通/升级守护的主播
        public String mUserName; // 开通/升级守护的用户
        public int mMonth; // 开通了几个月
        /**
         * Redeclaring uid hides NobleNotice.uid. Code that holds a NobleNotice reference reads and
         * writes the other field, and toString prints only this one.
         */
        public long uid; // 开通/续费的用户id
        public long pid; // 开通/续费的主播id
        public int mLastLevel;  // 上一个护卫级别
        public int mNobelLevel;
        public boolean showAsMarquee;
        public boolean showAsBarrage;
        /**
         * @return true if open success
         */
        public boolean isOpen() {return mLastLevel == 0;}
        /**
         * @return true if upgrade
         */
        public boolean isUpgrade() { return guardLevel > mLastLevel;}



        @Override
        public String toString() {
            // The mAnchorName value is printed under the label presenterName. The fields inherited
            // from NobleNotice are left out of the text.
            return "GuardNotice{" +
                    "guardLevel=" + guardLevel +
                    ", presenterName='" + mAnchorName + '\'' +
                    ", mUserName='" + mUserName + '\'' +
                    ", mMonth=" + mMonth +
                    ", uid=" + uid +
                    ", pid=" + pid +
                    ", mLastLevel=" + mLastLevel +
                    ", mNobelLevel=" + mNobelLevel +
                    ", showAsMarquee=" + showAsMarquee +
                    ", showAsBarrage=" + showAsBarrage +
                    '}';
        }
    }
    /**
     * This is not an EmptyGamePacket, so it cannot pass where a packet supertype is expected.
     */
    public static final class MessageBoardGiftItemSuccess{

        public int COUNT;////连击数量
        public int mItemType; //礼物id
        public String mPayID;
        public int mItemCount; //礼物数量
        public long mPresenterUid;
        public long mSenderUid;
        public String mSenderNick;
        public int mItemCountByGroup;  //礼物2345...count累加和
        public int mItemGroup;    //礼物数量合成ID
        public int mSuperPupleLevel; //礼物多倍等级
        public int mComboScore; //combo分数
        public int mDisplayInfo; //设置显示
        public String mExpand; //扩展字段

        public int mNobleLevel; //贵族等级

        public String mSendIcon; //送礼人头像,多GUID礼物多人互动礼物情况展示

        public long mSupportId; //应援ID

        public int mColorEffectType; //颜色特效类型

        public DisplayType mDisplayType;
        public boolean mIsInGroup;
        public boolean mIsWorldBroadcast = false;
        public boolean mSpecialEffect = false;
        public boolean mWait = true;
        /**
         * Like mWait, this default is always overwritten by the constructor.
         */
        public int DISPLAYCD = 0;

        /**
         * The constructor needs a non-null argument, because the first field read would otherwise
         * throw. Reference fields such as strings and mDisplayType are shared with the source
         * object rather than copied.
         */
        public MessageBoardGiftItemSuccess(SendItemSuccess sendItemSuccess) {
            mItemType = sendItemSuccess.mItemType;
            mPayID = sendItemSuccess.mPayID;
            mItemCount = sendItemSuccess.mItemCount;
            mPresenterUid = sendItemSuccess.mPresenterUid;
            mSenderUid = sendItemSuccess.mSenderUid;
            mSenderNick = sendItemSuccess.mSenderNick;
            mItemCountByGroup = sendItemSuccess.mItemCountByGroup;
            mItemGroup = sendItemSuccess.mItemGroup;
            mSuperPupleLevel = sendItemSuccess.mSuperPupleLevel;
            mComboScore = sendItemSuccess.mComboScore;
            mDisplayInfo = sendItemSuccess.mDisplayInfo;
            mExpand = sendItemSuccess.mExpand;
            mNobleLevel = sendItemSuccess.mNobleLevel;
            mSendIcon = sendItemSuccess.mSendIcon;
            mSupportId = sendItemSuccess.mSupportId;
            mColorEffectType = sendItemSuccess.mColorEffectType;
            mDisplayType = sendItemSuccess.mDisplayType;
            mIsInGroup = sendItemSuccess.mIsInGroup;
            mIsWorldBroadcast = sendItemSuccess.mIsWorldBroadcast;
            mSpecialEffect = sendItemSuccess.mSpecialEffect;
            mWait = sendItemSuccess.mWait;
            DISPLAYCD = sendItemSuccess.DISPLAYCD;
            COUNT = sendItemSuccess.COUNT;
        }
    }


    /**
     * Carries the subchannel id through BaseGamePacketReq. Neither that id nor mIsOwn is copied
     * into MessageBoardGiftItemSuccess.
     */
    public static class SendItemSuccess extends BaseGamePacketReq {
        public int mItemType; //礼物id
        public String mPayID;
        public int mItemCount; //礼物数量
        public long mPresenterUid;
        public long mSenderUid;
        public String mSenderNick;
        public int mItemCountByGroup;  //礼物2345...count累加和
        public int mItemGroup;    //礼物数量合成ID
        public int mSuperPupleLevel; //礼物多倍等级
        public int mComboScore; //combo分数
        public int mDisplayInfo; //设置显示
        public String mExpand; //扩展字段
        public int mNobleLevel; //贵族等级
        public String mSendIcon; //送礼人头像,多GUID礼物多人互动礼物情况展示
        public long mSupportId; //应援ID
        public int mColorEffectType; //颜色特效类型
        public DisplayType mDisplayType;
        public boolean mIsInGroup;
        public boolean mIsOwn;
        public boolean mIsWorldBroadcast = false;
        public boolean mSpecialEffect = false;
        public boolean mWait = true;
        public int DISPLAYCD = 0;
        public int COUNT;////连击数量
    }



    /**
     * MARQUEE, INSIDE_BANNER and BROADCAST_BANNER are the special displays, and NONE asks for
     * none.
     */
    public enum DisplayType {
        NONE, //不做特殊展示
        MARQUEE, // 跑马灯
        INSIDE_BANNER, // 房间内loading banner
        BROADCAST_BANNER // 全网广播loading banner
    }
    public static class BaseGamePacketReq extends EmptyGamePacket {
        public int mSubChannelId;
    }

    public static class SystemNotice extends EmptyGamePacket {
        public String mName;
        public String mText;
        public SystemNotice(String name, String text) {
            this.mName = name;

            this.mText = text;
        }
    }

    public static class RafflePacket extends EmptyGamePacket {
        public String mImageUrl;
        public RafflePacket(String imgUrl) {
            this.mImageUrl = imgUrl;
        }
    }

    public static class TreasurePacket extends EmptyGamePacket {
        public String mName;
        public String mPrize;

        public TreasurePacket(String name, String prize) {
            this.mName = name;
            this.mPrize = prize;
        }
    }

    // 抽奖
    public static class LotteryMarque extends EmptyGamePacket{
        /**
         * The list passed in is kept by reference, so later changes the caller makes to it are
         * visible here.
         */
        public ArrayList<LotteryMarqueItem> mLotteryMarqueItems;
        public LotteryMarque(ArrayList<LotteryMarqueItem> items) {
            mLotteryMarqueItems = items;
        }
    }

    public static class LotteryMarqueItem {
        public String mContent;
        public String mColor;

        public LotteryMarqueItem(String content, String color) {
            this.mContent = content;
            this.mColor = color;
        }
    }

    /**
     * Has no members. It exists only as the common supertype for the packets above.
     */
    public static class EmptyGamePacket {

    }
}
