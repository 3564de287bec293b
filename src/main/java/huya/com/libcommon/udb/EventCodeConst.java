package huya.com.libcommon.udb;

/**
 * Event codes shared across modules, grouped by number range: small hex codes (0x1 to 0x16), 1000
 * to 1028 for living room video, 2009 to 2016, 3000 to 3004, 4000, 5000 to 5003, 6000 to 6002 and
 * 100001 to 100014. The groups are not declared in numeric order, so check the whole class before
 * picking a new value.
 */
public class EventCodeConst {
    /**
     * These are compile-time constants, so Java copies them into every class that uses them; after
     * changing a value, recompile all users, not just this class.
     */
    public static final int EVENT_CODE_LOGIN_STATE = 0x1;
    public static final int EVENT_CODE_USERINFO_CHANGED = 0x2;
    public static final int EVENT_CODE_WEBSOCKET_LOGGED = 0x3;
    public static final int EVENT_CODE_GET_ROOM_INFO = 0x5;
    /** 时序广播，用于周期性判断与业务无关的逻辑 */
    public static final int EVENT_CODE_SEQUENCE_BROADCAST = 0x6;
    public static final int EVENT_CODE_UPDATE_APP = 0x7;

    //直播间视频对外抛出的事件
    /**
     * 点击单人
     */
    public static final int EVENT_LIVING_SINGLE_TAB = 1000;
    /**
     * 全屏
     */
    public static final int EVENT_LIVING_FULL_SCREEN = 1001;
    /**
     * 后台播放是否可见
     */
    public static final int EVENT_LIVING_BACK_VISIBLE = 1002;
    /**
     * 线路改变
     */
    public static final int EVENT_LIVING_LINE_CHANGED = 1003;
    /**
     * 横屏 后台播放
     */
    public static final int EVENT_LIVING_BACK_GROUND = 1004;
    /**
     * 横屏设置
     */
    public static final int EVENT_LIVING_LAND_SETTING = 1005;
    /**
     * 横屏举报
     */
    public static final int EVENT_LIVING_LAND_REPORT = 1006;
    /**
     * 横屏刷新
     */
    public static final int EVENT_LIVING_LAND_REFRESH = 1007;
    /**
     * 横屏发现新视频进行播放
     */
    public static final int EVENT_LIVING_LAND_PLAY = 1008;
    /**
     * 横屏 多线路列表
     */
    public static final int EVENT_LIVING_LAND_MULTILINE = 1009;

    /**
     * 获取拉流的流ID以及源地址
     */
    public static final int EVENT_LIVING_GET_PULL_STREAM = 1010;
    /**
     * 改变清晰度
     */
    public static final int EVENT_LIVING_CHANGE_DEFINITION = 1011;
    /**
     * 关播推荐
     */
    public static final int EVENT_LIVING_STATUS_RECOMMEND = 1012;
    /**
     * 分享
     */
    public static final int EVENT_LIVING_SHARE = 1013;
    /**
     * 动态截屏功能
     */
    public static final int EVENT_LIVING_CAPTURE_FRAME = 1014;
    /**
     * 输入框事件（打开／关闭聊天输入框）
     */
    public static final int EVENT_LIVING_INPUT_KEYBOARD = 1015;
    /**
     * 获取拉流状态及相关拉流信息，暂时为获取弹幕开关状态
     */
    public static final int EVENT_LIVING_STATUS_PULL_STREAM_INFO = 1016;
    /**
     * 返回按钮点击事件的通知
     */
    public static final int EVENT_LIVING_STATUS_BACK = 1017;

    /**
     * 请求投票信息
     */
    public static final int EVENT_LIVING_REQUEST_VOTE_INFO = 1018;
    /**
     * 复制抽奖码
     */
    public static final int EVENT_LIVING_LOTTERY_COPY_BARRAGE = 1019;
    /**
     * 抽奖弹窗点击参与按钮
     */
    public static final int EVENT_LIVING_LOTTERY_DIALOG_COUNTDOWN_START = 1020;
    /**
     * 最右侧浮动按钮点击事件
     */
    public static final int EVENT_LIVING_LOTTERY_FLOAT_BTN_CLICK = 1021;
    /**
     * 直播间礼物模块分享点击事件
     */
    public static final int EVENT_LIVING_SHARE_ITEM_CLICK = 1022;
    /**
     * 抽奖倒计时结束
     */
    public static final int EVENT_LIVING_LOTTERY_COUNTDOWN_FINISH = 1023;
    /**
     * 点击抽奖详情轮播图问号
     */
    public static final int EVENT_LIVING_LOTTERY_QUESTION_CLICK = 1024;

    /**
     * 显示主播好友列表
     */
    public static final int EVENT_LIVING_SHOW_ANCHOR_FRIENDS_LIST = 1025;

    /**
     * 第三方分享模块点击
     */
    public static final int EVENT_LIVING_SHARE_THIRD_APP_ITEM_CLICK = 1026;

    /**
     * 显示礼物面板广播
     */
    public static final int EVENT_LIVING_SHOW_GIFT_PANEL = 1027;

    /**
     * 显示游戏界面面板广播
     */
    public static final int EVENT_LIVING_SHOW_GAME_PANEL = 1028;


    /**
     * These hex codes fill the gaps left by the first block (0x4 sits between 0x3 and 0x5). 0x12
     * to 0x16 are decimal 18 to 22.
     */
    public static final int EVENT_CODE_FOLLOW_ANCHOR = 0x08;//关注状态变更
    public static final int EVENT_CODE_ANCHOR_FANS_COUNT = 0x04;//主播粉丝数变更
    public static final int EVENT_CODE_CLICK_START_BROADCAST = 0x15; // 点击开播
    public static final int EVENT_CODE_FRIEND_LIVING = 0x16;// 好友开播
    /**
     * 0x1388 is decimal 5000, so these four codes are 5000 to 5003 and lie outside the small hex
     * range above.
     */
    public static final int EVENT_CODE_USER_BOX_TIME_RESET = 0x1388;//开播礼盒信息变更
    public static final int EVENT_CODE_USER_BOX_SHOW_GIFT = 0x1389;// 新手礼包是否显示
    public static final int EVENT_CODE_ROOM_LAND_VISIBLITY = 0x138a;// 房间的横屏可见性
    public static final int EVENT_CODE_KEYBOARD_STATE = 0x138b; // 聊天键盘开始和结束
    public static final int EVENT_CODE_ENTER_MINE = 0x12;//进入我页面item点击
    public static final int EVENT_CODE_ENTER_EXPLORE = 0x13; //进入探索页面点击
    public static final int EVENT_CODE_ENTER_INDEX_PAGE = 0x14; //进入首页点击
    public static final int EVENT_CODE_ENTER_FOLLOW = 0x09; //进入关注页面点击
    public static final int EVENT_CODE_RANKTOP = 0x0B; //房间榜单
    public static final int EVENT_CODE_RANKUP = 0x0C; //房间打榜成功返回
    public static final int EVENT_CODE_RANKCHANGE = 0x0D; //房间榜单变更
    public static final int EVENT_CODE_SELECTTAB = 0x0E; //跳转到首页tab
    public static final int EVENT_CODE_LOTTERY_END = 0x11; //抽奖结果
    /**
     * 我页面event code
     */
    public static final int EVENT_CODE_USER_INFO = 0x0A;//用户信息
    public static final int EVENT_CODE_SPLASH_DOWNLOAD_SUCCESS = 0x0F;// 快闪图片下载成功
    public static final int EVENT_CODE_SPLASH_SERVER_NOT_NULL = 0x10;//服务器返回的快闪图片不为空

    /**
     * The six-digit range starts at 100001 and runs to 100014.
     */
    public static final int EVENT_CODE_UPDATE_COMMENT = 100001;//OneBox 更新评论，赞，踩
    public static final int EVENT_CODE_UPDATE_REPLY = 100002;//OneBox 更新回复，赞，踩
    public static final int EVENT_CODE_DELETE_COMMENT = 100003;//OneBox 删除评论
    public static final int EVENT_CODE_DELETE_MOMENT = 100004;//OneBox 删除动态
    public static final int EVENT_CODE_POST_COMMENT_SUC = 100005;//OneBox 发评论，成功
    public static final int EVENT_CODE_POST_REPLY_SUC = 100006;//OneBox 发回复，成功
    public static final int EVENT_CODE_POST_COMMENT_FAILED = 100007;//OneBox 发评论，失败
    public static final int EVENT_CODE_POST_REPLY_FAILED = 100008;//OneBox 发回复，失败
    public static final int EVENT_CODE_CLICK_NOTIFY = 100009;//OneBox 通知跳转，用于通知刷新
    public static final int EVENT_CODE_BROACAST_SUCCESS = 100010;//开播成功
    public static final int EVENT_CODE_CROSSROOM_STATUS = 100011; //多端跨房状态变更
    public static final int EVENT_CODE_CROSSROOM_PK = 100012;//多端跨房PK/连麦等行为
    public static final int EVENT_CODE_VIEWPAGER_CHANGE = 100013;//多端跨房ViewPager切屏
    public static final int EVENT_CODE_FOR_DOWN_MIC = 100014;//多端跨房 下麦前的状态切换
    /**
     * 4000 is the only code in this thousand.
     */
    public static final int EVENT_CODE_SETTING_RESOURCE_LANGUAGE_CHANGE = 4000; // 设置语言切换

    /**
     * The 6000 codes are declared out of order: 6002 comes before 6000 and 6001.
     */
    public static final int EVENT_CODE_LANGUAGE_CHANGE_NOTIFY_TO_MANAGER = 6002;// 更换语言，通知其他模块；
    public static final int EVENT_CODE_NEW_SESSION_ARRIVE_NOTIFY_TO_MANAGER = 6000; // 当前已经有新消息了，需要更新sessionManger 的红点
    public static final int EVENT_CODE_NEW_SESSION_MANAGER_NOTIFY_TO_CENTER = 6001; // sessionManager 通知会话中心 有消息未读。
    /**
     * 3001 to 3003 sit directly above EVENT_CODE_SEARCH_TAG (3000), which is declared further
     * down.
     */
    public static final int EVENT_CODE_LIVING_ROOM_HORIZONTAL_REPORT = 3001; // 直播间横屏举报
    public static final int EVENT_CODE_LIVING_ROOM_VERTICAL_REPORT = 3002; // 直播间竖屏举报
    public static final int EVENT_CODE_LIVING_ROOM_SHARE = 3003; // 直播间分享


    /**
     * 搜索标签的值
     */
    public static final int EVENT_CODE_SEARCH_TAG = 3000;//Searchtag的值


    /**
     * 视频质量上报Event
     */
    //横屏
    public static final int EVENT_LIVING_LAND_SETTING_BARRAGE_AREA = 2009;//弹幕设置-显示区域
    public static final int EVENT_LIVING_LAND_SETTING_BARRAGE_SIZE = 2010;//弹幕设置-弹幕大小
    public static final int EVENT_LIVING_LAND_SETTING_BARRAGE_TRANS = 2011;//弹幕设置-透明度
    public static final int EVENT_LIVING_LAND_SETTING_BARRAGE_SPEED = 2012;//弹幕设置-弹幕速度
    public static final int EVENT_LIVING_LAND_SETTING_SCREEN_BRIGHTNESS = 2013;//高级设置-屏幕亮度
    public static final int EVENT_LIVING_SHOW_BARRAGE_GUILD = 2016;//新手引导
    public static final int EVENT_LIVING_CATON_MULTILINE = 2014;//卡顿选线
    //竖屏
    public static final int EVENT_LIVING_VERTICAL_CAPTURE_FRAME = 3004;//截屏点击
    public static final int EVENT_LIVING_VIDEO_QUALITY_CARTON = 2015;//卡顿
}
