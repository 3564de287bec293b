/*
 * Holds app-wide constants: numeric codes exchanged with the server for ranks, room push info,
 * follow state, mic linking, invitations and room notices, plus asset file names, gift effect
 * storage paths and splash ad config keys. Most groups are plain int codes whose values must match
 * what the other side sends. The gift effect paths are built from the app's files directory when
 * the class first loads, so the class must not be loaded before the application context exists.
 */
package com.dallevex.niko.common.utils;

import com.dallevex.niko.NiMoApplication;

import java.io.File;

/**
 * 包含一些常量信息
 */

public class Constant {

    public final static int REQUEST_KEY_TYPE = 1;

    /**
     * 天/周/月/总
     */
    public static final int RANK_QUERY_TYPE_DAY = 1;
    /**
     * Only two periods are defined here: day as 1 and total as 2.
     */
    public static final int RANK_QUERY_TYPE_TOTAL = 2;

    /**
     * 货币类型
     */
    public static final int RANK_QUERY_CURRENCY_TYPE_JEWEL = 1;

    /**
     * 推送热度	   1-无房间信息
     * 	          2-未初始化
     * 	          3-不需要请求
     * 	          4-满足条件
     */
    public static final int AUDIENCE_GET_ROOM_PUSH_INO_SUCCESS = 0;
    public static final int AUDIENCE_GET_ROOM_PUSH_INO_NO_ROOM = 1;
    public static final int AUDIENCE_GET_ROOM_PUSH_INO_UNINIT = 2;
    public static final int AUDIENCE_GET_ROOM_PUSH_INO_NOT_REQUEST = 3;
    public static final int AUDIENCE_GET_ROOM_PUSH_INO_FULL = 4;

    /**
     * Ten closure types whose values equal their name suffix, 1 through 10.
     */
    public final static int SEQUENCE_CLOSURE_TYPE1 = 1;
    public final static int SEQUENCE_CLOSURE_TYPE2 = 2;
    public final static int SEQUENCE_CLOSURE_TYPE3 = 3;
    public final static int SEQUENCE_CLOSURE_TYPE4 = 4;
    public final static int SEQUENCE_CLOSURE_TYPE5 = 5;
    public final static int SEQUENCE_CLOSURE_TYPE6 = 6;
    public final static int SEQUENCE_CLOSURE_TYPE7 = 7;
    public final static int SEQUENCE_CLOSURE_TYPE8 = 8;
    public final static int SEQUENCE_CLOSURE_TYPE9 = 9;
    public final static int SEQUENCE_CLOSURE_TYPE10 = 10;

    /**
     * 主播与粉丝的关注状态：
     */
    public final static int FOLLOW_STATE_UNFOLLOW = 0;//0-未关注
    public final static int FOLLOW_STATE_FANS_FOLLOW_ANCHOR = 1;//1-已粉丝关注主播
    public final static int FOLLOW_STATE_ANCHOR_FOLLOW_FANS = 2;//2-主播已关注粉丝
    public final static int FOLLOW_STATE_FOLLOW_EACHOTHER = 3;//3-互相关注

    /**
     * Up-mic response codes run from 0 to 5, and the illegal case sits apart at 102, outside that
     * run.
     */
    public final static int RESPONSE_UP_MIC_SUCCESS = 0;
    public final static int RESPONSE_UP_MIC_WATING = 1;
    public final static int RESPONSE_UP_MIC_LIST_OVERFLOW = 2;
    public final static int RESPONSE_UP_MIC_LINKED = 3;
    public final static int RESPONSE_UP_MIC_CLOSED = 4;
    public final static int RESPONSE_UP_MIC_TEN_MINUTE_RETRY = 5;
    public final static int RESPONSE_UP_MIC_ILLEGAL = 102;

    public final static int RESPONSE_INVITATION_RESULT_OK = 0;
    public final static int RESPONSE_INVITATION_RESULT_REFUSE = 1;

    /**
     * 上麦类型
     */
    public final static int REQUEST_UP_MIC_DIRECT = 1;
    public final static int REQUEST_UP_MIC_QUEUE = 2;

    /**
     * 上下麦通知
     */
    public final static int NOTICE_ROOM_UP_MIC = 1;
    public final static int NOTICE_ROOM_DOWN_MIC = 2;
    public final static int NOTICE_ROOM_WATING_MIC = 3;
    public final static int NOTICE_ROOM_LEAVE_WATTING = 4;

    /**
     * 主播下麦原因
     */
    public final static int NOTICE_ROOM_DOWN_MIC_REASON_NORMAL = 0;
    public final static int NOTICE_ROOM_DOWN_MIC_REASON_KICK_OUT = 1;
    public final static int NOTICE_ROOM_DOWN_MIC_REASON_TIMEOUT = 2;

    /**
     * 房间配置改变的类型
     */
    public final static int ROOM_CONFIG_CHANGE_TYPE_IS_AUTO_MIC = 1; // 是否自动上麦
    public final static int ROOM_CONFIG_CHANGE_TYPE_IS_SHOW_EMPTY_MIC = 2; // 是否隐藏空麦
    public final static int ROOM_CONFIG_CHANGE_TYPE_IS_RECEIVE_INVITATION = 3; // 是否接受邀请上麦
    public final static int ROOM_CONFIG_CHANGE_TYPE_MEDIA_SDK = 4; // 媒体sdk

    /**
     * 心跳连麦返回结果
     */
    public final static int LINK_MIC_HEARTBEAT_RET_ANCHOR = 1; // 1，有麦位，还是主播
    public final static int LINK_MIC_HEARTBEAT_RET_LINKER = 2; // 2，被主播踢下麦了，或者发起流信息错误（只在响应上麦接口时返回该结果会用到）
    public final static int LINK_MIC_HEARTBEAT_RET_WAIT = 3; // 3，释放麦位，开始等待

    public final static int INVATE_RESULT_SUCCESS = 0;//发送邀请成功
    public final static int INVATE_RESULT_EXIT = 1;//已下麦
    public final static int INVATE_RESULT_LINKING = 2;//已经是连麦者

    public final static int LIVINGROOM_EXCEPTION_ANCHOR_HIDE = 1;//主播隐身 房间隐藏
    public final static int LIVINGROOM_EXCEPTION_ANCHOR_SHOW = 2;//主播切换回前台 房间正常显示

    /**
     * Entry notice levels: 0 is normal, and 1 to 3 follow the TOP suffix.
     */
    public final static int USER_ENTER_ROOM_NOTICE_NORMAL = 0;
    public final static int USER_ENTER_ROOM_NOTICE_TOP1 = 1;
    public final static int USER_ENTER_ROOM_NOTICE_TOP2 = 2;
    public final static int USER_ENTER_ROOM_NOTICE_TOP3 = 3;

    /**
     * Same text as YOME_UA and YOME_SCHEME below, but the three are separate constants, so
     * changing one leaves the others as they are.
     */
    public static final String PROJECT_CODE_PUBLIC = "yomelive";

    /**
     * 礼物默认资源（assets）
     */
    public static final String GIFT_EFFECT_RESOURCE_SUFFIX_RAR = ".rar";
    /**
     * Gift effect packs may end in .rar or .zip. The default pack and the dice and zilch effect
     * files below are zip names.
     */
    public static final String GIFT_EFFECT_RESOURCE_SUFFIX_ZIP = ".zip";
    public static final String DEFAULT_ANIMATION_FILE = "gift_effect_default2.zip";

    /**
     * Dice effect files for the 1, 3 and 5 variants; the zilch set below uses the same numbering.
     */
    public static final String GAME_DICE_1_EFFECT_FILE = "game_dice_1_effect.zip";
    public static final String GAME_DICE_3_EFFECT_FILE = "game_dice_3_effect.zip";
    public static final String GAME_DICE_5_EFFECT_FILE = "game_dice_5_effect.zip";

    public static final String ZILCH_EFFECT_1 = "zilch_effect_1.zip";
    public static final String ZILCH_EFFECT_3 = "zilch_effect_3.zip";
    public static final String ZILCH_EFFECT_5 = "zilch_effect_5.zip";

    /**
     * 礼物动画包配置文件地址
     * 注意和目前的目录结构有一定的依赖
     */
    public static final String URL_GIFT_EFFECT_RESOURCE_MD5_LIST = huya.com.libcommon.utils.Constant.GIFT_CONFIG_URL;
    /**
     * Evaluated once at class load through NiMoApplication.getContext(), giving
     * <filesDir>/gift_effect as an absolute path. The image, animation and md5List.json paths
     * below are nested under it with File.separator.
     */
    public static final String GIFT_EFFECT_FOLDER_PATH = NiMoApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "gift_effect";
    public static final String IMAGE_FOLDER_PATH = GIFT_EFFECT_FOLDER_PATH + File.separator + "images";
    public static final String ANIMATION_FOLDER_PATH = GIFT_EFFECT_FOLDER_PATH + File.separator + "animations";
    /**
     * The checksum list file sits beside the images and animations folders, not inside them.
     */
    public static final String RES_LIST_JSON_PATH = GIFT_EFFECT_FOLDER_PATH + File.separator + "md5List.json";

    public static final String SPLASH_AD_UPDATE_NAME = "splash_update.json";
    public static final String SPLASH_UPDATE_AD_TYPE = "splash_ad_type";
    public static final String SPLASH_UPDATE_AD_STYLE = "random";
    public static final String SPLASH_UPDATE_AD_COUNT = "ad_count";
    /** Where the splash ads config is asked for (ConfigUpdatePresenter). */
    public static final String URL_SPLASH_AD_CONFIG = "https://api.service.example/oversea/nimo/api/v1/splash/adList";

    //UA的特殊标识，代表Yome
    public static final String YOME_UA = "yomelive";
    //scheme
    public static final String YOME_SCHEME = "yomelive";



    //Protocol
    public static final String YOME_PROTOCOL_BASE = String.format("%s://huya.yome.com/", YOME_SCHEME);

    /**
     * Privilege kinds, each with a numeric type code. The codes are not contiguous, since
     * FANS_MEDAL is 9, so match on getType() rather than ordinal().
     */
    public enum PrivilegeType {
        AVATAR_WIDGET(1),
        MEDAL(2),
        ENTRY_EFFECT(3),
        FANS_MEDAL(9);
        /**
         * Set once by the constructor and never reassigned.
         */
        private int mType;

        public int getType() {
            return mType;
        }

        PrivilegeType(int type) {
            mType = type;
        }
    }
}
