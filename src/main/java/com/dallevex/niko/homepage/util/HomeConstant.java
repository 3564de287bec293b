/*
 * Shared string and int constants for the home page code: service hosts, entry-source codes,
 * analytics event ids and parameter keys, preference file and key names, page sizes and indices,
 * and source tags. Every value is a compile-time constant, so Java inlines it into each class that
 * reads it, and changing one needs those classes rebuilt. Keys such as APP_USED_TIME are read back
 * from stored preferences, so renaming one loses values saved under the old name.
 */
package com.dallevex.niko.homepage.util;

public class HomeConstant {
    public static final String HOME_ACTIVITY_NAME = "HomeActivity";

    /**
     * MarsHomeDataTester writes its full request URL as a literal on this same host instead of
     * reading this constant, so changing it here does not move that request.
     */
    public static final String HOME_BASE_URL = "https://api.home-service.example";
    public static final String HOME_RECOMMEND_BASE_URL = "https://recommend.home-service.example";
    /**
     * The two live-room entry codes must stay distinct so a receiver can tell the sources apart.
     */
    public static final int EVENTS_TO_LIVINGROOM = 1;           //新事件跳转到直播间
    public static final int OTHER_TO_LIVINGROOM = 0;            //其他地方跳转到直播间

    public static final String FIRST_DATE_WATCH_LIVING_TIME = "first_date_watch_living_time";
    public static final String FIRST_DATE = "first_date";

    // 日志埋点event_id
    public static final String EVENT_RESERVE = "reserve";
    /**
     * The reserve and unreserve ids pair with the two button-click ids below;
     * EVENT_PARAM_KEY_RESULT is a parameter name, not an event id.
     */
    public static final String EVENT_UNRESERVE = "unreserve";

    public static final String EVENT_RESERVE_BTN_CLICK = "columns_reserve_button_click";
    public static final String EVENT_UNRESERVE_BTN_CLICK = "columns_unreserve_button_click";
    public static final String EVENT_PARAM_KEY_RESULT = "result";

    /**
     * From here on the string value is what gets logged, so editing a value changes the recorded
     * event name while every constant name stays the same.
     */
    public static final String EVENT_ID_APP_START_PAGE = "app_floor_startpage";        //启动页展示
    public static final String EVENT_ID_APP_START_PAGE_CLOSE = "app_floor_startpageclose";        //启动页关闭
    public static final String EVENT_ID_BANNER_CLICK = "banner_click";        //首页banner的点击
    public static final String EVENT_ID_HISTORY_CLICK = "history_click";        //历史记录的点击
    public static final String EVENT_ID_HISTORY_CLEAR_CLICK = "history_clear_click";        //清空历史记录
    public static final String EVENT_ID_FLOW_CLICK = "follow_enter";        //关注流的点击
    public static final String EVENT_ID_FOLLOW_LOGIN_CLICK = "follow_login_click";        //关注页顶部"登录"按钮的点击
    public static final String EVENT_ID_GO_LIVE_BTN_CLICK = "golive_btn_click";        //出现go live的按钮点击
    public static final String EVENT_ID_GO_LIVE_BTN_GO_TO_LOGIN = "go_to_login";        //发现到登录界面
    public static final String EVENT_ID_GO_LIVE_BTN_GO_TO_BEA_STREAMER = "go_to_beastreamer";        //到beastreamer的界面
    public static final String EVENT_ID_ALL_GAME_CLICK = "all_games_click";        //游戏的更多点击
    public static final String EVENT_ID_MORE_LIVES_CLICK = "more_lives_click";        //直播内容的更多点击
    public static final String EVENT_ID_RECOMMEND_MODULE_CLICK = "recommend_lives_click_module";        //首页模块游戏的点击
    public static final String EVENT_ID_RECOMMEND_GAME_CLICK = "recommend_games_click";        //首页推荐游戏的点击
    public static final String EVENT_ID_RECOMMEND_GAMES_SLIDE = "recommend_games_slide";        //首页推荐游戏的滑动
    public static final String EVENT_ID_HOME_CONTENTLANG_CLICK = "home_contentlang_click";        //内容语言的点击
    public static final String EVENT_ID_HOME_GLOBAL_FIRST_SHOW = "home_global_firstshow";        //globe按钮的首次展示
    public static final String EVENT_ID_SLIDE_SCREEN_CLICK = "slid_screen";        //上滑浏览更多直播间的点击
    public static final String EVENT_STAR_SLID_SCREEB = "star_slid_screen";        //上滑浏览更多直播间的点击
    public static final String LIVE_BUTTON_CLICK = "columns_live_button_click";
    public static final String EVENT_ID_APP_TEAM_PAGE_SHOW = "app_teampage_show";   //cp的展示
    public static final String EVENT_ID_APP_TEAM_PAGE_FOLLOW = "app_teampage_follow";   //cp的关注
    public static final String EVENT_ID_APP_TEAM_PAGE_ALL_FOLLOW = "app_teampage_allfollow";   //cp的关注全部
    public static final String EVENT_ID_APP_FLOOR_DOWNAIM = "app_floor_downaim";   //点击大图gototeampage
    public static final String EVENT_ID_APP_FLOOR_DOWN = "app_floor_down";   //点击大图
    public static final String EVENT_ID_START_FLASHSCREEN_SHOW = "start_flashscreen_show";   //开屏广告的展示
    public static final String EVENT_ID_START_FLASHSCREEN_CLOSE = "start_flashscreen_close";   //开屏广告的关闭
    public static final String EVENT_ID_START_FLASHSCREEN_CLICK = "start_flashscreen_click";   //开屏广告的点击
    public static final String EVENT_ID_START_FLASHSCREEN_ALLSHOW = "start_flashscreen_allshow";   //开屏广告的全屏展示
    public static final String EVENT_APP_FLOOR_TEAMPAGE = "app_floor_teampage";   //主流展示部分主播CP的展示
    public static final String EVENT_APP_FLOOR_TEAMPAGE_CLICK = "app_floor_teampageclick";   //点击主流展示部分主播CP头像，进入CP页
    public static final String EVENT_APP_FLOOR_TEAMPAGE_MORE = "app_floor_teampagemore";   //点击查看全部CP页
    public static final String EVENT_APP_FLOOR_TEAMPAGE_CLOSE = "app_floor_teampageclose";   //点击关闭
    public static final String EVENT_APP_STARWALL_SHOW = "app_starwall_show";   //明星墙国家队总览页展示
    public static final String EVENT_APP_STARWALL_COUNTRYSHOW = "app_starwall_countryshow";   //明星墙国家队国家页展示
    public static final String EVENT_APP_STARWALL_STREAMER = "app_starwall_streamer";   //明星墙国家关注的星主列表
    public static final String EVENT_APP_STARWALL_TEAMCLICK = "app_starwall_teamclick";  //明星墙国家队总览页点击国家队Banner点击数
    public static final String EVENT_STAR_WALL_CLICKBANNER = "star_wall_clickbanner";   //明星墙banner的点击
    public static final String EVENT_STAR_WALL_CLICKFOLLOW = "star_wall_clickfollow";   //明星墙关注的点击
    public static final String EVENT_STAR_WALL_CLICKROOM = "star_wall_clickroom";   //明星墙直播间的点击
    public static final String EVENT_ID_PACKAGE_APP_SOURCE = "package_app_source";
    public static final String EVENT_ID_STARTUP_APP_LINK = "startup_app_link";  // link拉起app
    /**
     * home_score is the rating prompt itself; the next three ids record which of its three choices
     * was taken.
     */
    public static final String EVENT_ID_HOME_SCORE = "home_score";
    public static final String EVENT_ID_HOME_SCORE_FIVE_STAR_CLICK = "home_score_fivestar_click";
    public static final String EVENT_ID_HOME_SCORE_FEEDBACK_CLICK = "home_score_feedback_click";
    public static final String EVENT_ID_HOME_SCORE_NEXT_TIME_CLICK = "home_score_nexttime_click";
    public static final String EVENT_ID_HOME_RECOMMEND_TEST = "home_recommend_test";
    /**
     * A fixed string that matches these classes' package, not a value read from the running app.
     */
    public static final String PACKAGE_NAME = "com.dallevex.niko";

    /**
     * COMMON_COUNTRY_CODE is a code value, while KEY_COUNTRY_CODE and KEY_COUNTRY_ID are storage
     * keys under which such values are kept.
     */
    public static final String COMMON_COUNTRY_CODE = "ABC";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_ID = "country_id";

    /**
     * Coordinates have two key pairs, plain and _double; a reader must use the pair that matches
     * how the value was written.
     */
    public static final String KEY_LOCATION_LATITUDE = "location_latitude";
    public static final String KEY_LOCATION_LONGITUDE = "location_longitude";
    public static final String KEY_LOCATION_LATITUDE_DOUBLE = "location_latitude_double";
    public static final String KEY_LOCATION_LONGITUDE_DOUBLE = "location_longitude_double";
    // 定位获取到的国家
    public static final String KEY_LOCATION_COUNTRYCODE = "location_country_code";

    /**
     * 崩溃信息sp
     */
    public static final String KEY_LAST_CRASH_TIME = "last_crash_time";

    //上次安装上报标识
    public static final String KEY_INSTALL_APP_REPORT = "install_app_report";

    /**
     * 旧版本配置
     */
    public static final String OLD_VERSION_CODE = "version_code";
    /**
     * Paired with OLD_VERSION_CODE, so a stored name and code can be compared with the running
     * build.
     */
    public static final String OLD_VERSION_NAME = "version_name";

    /**
     * Two separate keys, so each keeps its own first-install state and clearing one leaves the
     * other.
     */
    public static final String IS_FIRST_INSTALL = "first_install";
    public static final String IS_FIRST_INSTALL2 = "first_install2";
    /**
     * AppUsedTimeAccumulator reads and writes APP_USED_TIME in this file as a total in
     * milliseconds, and writes 0 there on reset.
     */
    public static final String HOME_PREFERENCE = "home_preference";
    //用于记录App使用时长
    public static final String APP_USED_TIME = "app_used_time";
    public static final String FIRST_CARLTON = "first_carlton";
    //语言字符串默认前缀
    public static final String LANGUAGE_STRING_PREFIX = "content_home_";
    /**
     * Keys for the rating prompt state; PRAISE_SHOWN_TIMES is a count, while the others are flags.
     */
    public static final String HAS_UPLOAD_SCORE = "has_up";
    public static final String PRAISE_IS_SHOWN = "praise_dialog_shown";
    public static final String PRAISE_SHOWN_TIMES = "praise_shown_times";
    public static final String PRAISE_FIVE_STAR = "praise_five_star";

    public static final String FIRST_IN_TIME = "first_in_time";

    /**
     * Same 1/0 values as the live-room entry codes, so the number alone does not say which of the
     * two kinds it belongs to.
     */
    public static final int GAME_TO_CATEGORIES = 1;       //跳转到分类
    public static final int HOME_TO_CATEGORIES = 0;            //其他地方跳转到分类

    /**
     * MarsHomeDataTester sends this as {clientType} in its URL.
     */
    public static final int CLIENT_TYPE = 200;

    //全球LCID
    public static final String RESOURCE_LANGUAGE_GLOBAL_LCID = "1000";
    //AB测试
    public static final String AB_TEST_LABEL = "ab_test_label";

    //ILLEGAL LOCATION
    public static final String ILLEGAL_LOCATION = "-1";

    public static final String SHOW_BARRAGE_GUIDE = "show_barrage_guide";

    //主页是否显示更多的game
    public static final String HOME_SHOW_MORE_GAME = "show_more_game";

    //当前的直播列表类型
    public static final String NOT_SEARCH = "home_not_search";

    /**
     * Number of items each list load asks for; changing it changes every page request that reads
     * it.
     */
    public static final int PAGE_SIZE = 20;          //列表加载大小

    //足球
    public static final String STARWALL_TEAM_ID = "team_id";
    /**
     * Indices 0, 1 and 2 for the home, follow and mine pages; they must stay unique and
     * consecutive when used as positions.
     */
    public static final int PAGE_INDEX_HOME = 0;
    public static final int PAGE_INDEX_FOLLOW = 1;
    public static final int PAGE_INDEX_MINE = 2;

    /**
     * Includes the leading dot, so it is appended to a bare file name.
     */
    public static final String UPDATE_APP_NAME_SUFFIX = ".apk";

    /**
     * Source tags that say which screen an events list was opened from: home, game, or all.
     */
    public static final String FROM_EVENTS_HOME = "home";
    public static final String FROM_EVENTS_GAME = "game";
    public static final String FROM_EVENTS_ALL = "all";
}
