/*
 * Keeps channel-page settings in one private SharedPreferences file, so they survive restarts. It
 * reaches that file through a lazily created singleton whose mSetting every static helper uses.
 * Brightness and volume follow a capture-then-restore pattern: the current window or music-stream
 * level is read first and written back later, and brightness and system volume are also held in
 * static fields for the running process. First-run flags cache their stored int in static fields,
 * so the query method must run before the matching mark method. Barrage size, mode and alpha are
 * plain reads and writes with fixed defaults, except that reading the size type migrates an old
 * size value.
 */
package huya.com.libcommon.glbarrage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.glbarrage.barrage.BarrageConfig;

/**
 * 用于记录频道页的一些配置属性, 关闭程序后, 依然保存数据
 */

public class ChannelConfig
{
    /**
     * Name of the preference file; saveCustomMagazineData and readCustomMagazineJson open it
     * directly by this name, so they share the same store as mSetting.
     */
    private static final String Channel_Config      = "ChannelConfig";

    private static final String BRIGHTNESS          = "channel_brightness";
    private static final String VOLUME              = "channel_volume";
    private static final String Barrage_Size        = "barrage_size";
    private static final String Barrage_Size_Type   = "barrage_size_type";
    private static final String Barrage_Model        = "barrage_model";
    private static final String Barrage_Alpha  = "barrage_alpha";

    private static final String Video_Barrage_Model        = "video_barrage_model";

    private static final String Launch              = "i_am_first";
    private static final String Launch_VR              = "launch_vr_first";
    private static final String First_Magazine       = "first_magazine";
    private static final String First_Fling_Open_Hot_Tab = "first_fling_open_hot_tab"; // 是否第一次甩开Hot
    private static final String Index_Landscape_Hot_Tab = "index_landscape_hot_tab";

    private static final String Video_FrameInfo_Visible = "video_frameInfo_visible";
    private static final String Video_OtherInfo_Visible = "video_otherInfo_visible";

    private static final String MagazineJson = "magazine_json";
    private static final String CustomMagazineJson = "custom_magazine_json";

    /**
     * Marker for a first-run flag not yet loaded from preferences; FIRST_LAUNCH, FIRST_VR and
     * FirstMagazine all start with this value.
     */
    public static final int Invalid = -1;
    private static final int Brightness_Invalid = -814;
    /**
     * Level captured by saveChannelBrightness for this process. It keeps the -814 marker until an
     * explicit window brightness is seen, and it reaches the file only when
     * writeChannelBrightnessToFile runs.
     */
    private static float Channel_Brightness = Brightness_Invalid;
    private static final int Volume_Invalid = -814;
    /**
     * Music-stream volume captured by saveSystemVolume. It is held only in memory, so in a new
     * process restoreSystemVolume does nothing until the level is captured again.
     */
    private static int System_Volume = Volume_Invalid;
    private static int FIRST_LAUNCH = Invalid;
    private static int FIRST_VR = Invalid;
    private static int FirstMagazine = Invalid;

    private static final String HasEnteredLivingRoom = "hasEnteredLivingRoom";

    private static final String OnlyVoice = "only_voice";


    private static final String displayScreenStyle = "isScreenDisplayStyle";

    private static final String CONFIG_FORCE_LANDSCAPE_ACTIVITY = "force_landscape_activity";

    private static final String noticeSwitchOpen = "noticeSwitchOpen";

    private static final String hasSendContent = "hasSendContent";

    private static final String everJumpByBarrage = "everJumpByBarrage";
    private static final String everShowUserReportGuide = "everShowReportGuide";
    private static final String isEditMagazine = "editMagazine";
    private static final String isFirshShowNewMagazingTips = "firstShowNewMagazineTips";

    private static final String isShowDownGuide = "downSendGuide";
    private static final String isShowLeftGuide = "leftSendGuide";
    private static final String isShowRightGuide = "rightSendGuide";

    //报导位置
    private static final String isReportLocation = "report_location";

    private static final String cancelAdminTipsTimes = "cancelAdminTipsTimes";

    private static final String needShowMagazinViewUseTips = "showMagazineViewUseTips";

    private static final String needShowSpeakLimitTips = "showSpeakLimitTips";

    private static final String effectSwitchOpen = "effectSwitchOpen"; // 特效入口开关

    private static final String TICKET_TIPS = "ticket_tips";

    private static final String ScreenOrientaionLockState = "screenOrientaionLockState"; // 屏幕方向锁状态

    private static final String CONFIG_LAST_SHOW_GAME_INFO_DATE_TYPE = "last_show_game_info_date_type"; //记录某日期内是否有显示过游戏消息

    /**
     * Backing store for every key in this class, created once in the constructor from the
     * application context.
     */
    private SharedPreferences mSetting;
    private static ChannelConfig mInstance = null;
    private static final String TAG = "ChannelConfig";

    /**
     * Creates the single instance on first use; each static helper goes through here to reach
     * mSetting.
     */
    public static ChannelConfig getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new ChannelConfig();
        }

        return mInstance;
    }

    /**
     * Writes with apply(), so later reads see the new value at once while the disk write happens
     * in the background.
     */
    public static void writeInt(String key, int value) {
        getInstance().mSetting
                .edit()
                .putInt(key, value)
                .apply();
    }

    public static int readInt(String key, int defaultValue) {
        return getInstance().mSetting.getInt(key, defaultValue);
    }

    private ChannelConfig()
    {
        // 初始化的时候, 读取配置文件
        // 获取当下的配置
        mSetting = CommonApplication.getContext().getSharedPreferences(Channel_Config, Context.MODE_PRIVATE);
    }

    /**
     * 获取进入频道前系统亮度
     */
    public static void saveChannelBrightness(@Nullable Activity activity) {
        if (null == activity) {
            return;
        }

        Window curWindow = activity.getWindow();
        if (null == curWindow) {
            return;
        }

        WindowManager.LayoutParams layoutParams = curWindow.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE (-1) means the window follows the system, so only an explicit
        // level is remembered. A window set to 0.6 stores 0.6, while a window that follows the
        // system leaves the previous value in place.
        if (WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE != layoutParams.screenBrightness) {
            Channel_Brightness = layoutParams.screenBrightness;
        }
    }

    /**
     * 记录亮度
     */
    public static void writeChannelBrightnessToFile() {
        // Skips the write while no level has been captured in this process, so the file keeps its
        // last real value.
        if (Brightness_Invalid != Channel_Brightness) {
            getInstance().mSetting.edit().putFloat(BRIGHTNESS, Channel_Brightness).apply();
        }
    }

    /**
     * 恢复进入频道前系统亮度
     */
    public static void restoreChannelBrightness(Activity activity) {
        if (null == activity) {
            return;
        }

        Window curWindow = activity.getWindow();
        if (null == curWindow) {
            return;
        }

        // Prefers the level captured in this process and falls back to the persisted one. Since
        // saveChannelBrightness never records -1, a stored -1 can only be the default for a
        // missing key.
        float brightness = Channel_Brightness;
        if (Brightness_Invalid == brightness) {
            brightness = getInstance().mSetting.getFloat(BRIGHTNESS, -1);
            if (-1 == brightness) { // 创建默认值, 不修改亮度.
                return;
            }
        }

        WindowManager.LayoutParams params = curWindow.getAttributes();
        params.screenBrightness = brightness;
        curWindow.setAttributes(params);
    }

    /**
     * 设置亮度为与系统一样, 而不是跟随系统.
     */
    public static void setChannelBrightnessSameAsSystem(Activity activity) {
        if (null == activity) {
            return;
        }

        Window curWindow = activity.getWindow();
        if (null == curWindow) {
            return;
        }

        // Reads the system level on its 0–255 scale; -814 comes back when the setting cannot be
        // read, and then the window is left untouched.
        int sysBrightness = Settings.System.getInt(CommonApplication.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Brightness_Invalid);
        if (Brightness_Invalid != sysBrightness)
        {
            WindowManager.LayoutParams layoutParams = curWindow.getAttributes();
            // Scales to the window's 0–1 range, e.g. 128 / 255 ≈ 0.50.
            layoutParams.screenBrightness = ((float) sysBrightness / 255.0f);
            curWindow.setAttributes(layoutParams);
            // Once the system level has been applied explicitly, the override is cleared so the
            // window follows system brightness again.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            curWindow.setAttributes(layoutParams);
        }
    }

    /**
     * 频道页独立的音量调整。
     */
    public static void saveChannelVolume() {
        AudioManager audioManager = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        try {
            // Persisted, unlike saveSystemVolume, so restoreChannelVolume works across restarts; a
            // failed read is ignored and leaves the old stored value.
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            getInstance().mSetting.edit().putInt(VOLUME, curVolume).apply();
        } catch (Exception e) {
        }
    }

    /**
     * 恢复频道页音量
     */
    public static void restoreChannelVolume() {
        AudioManager audioManager = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        // A missing key yields the -814 marker, and then the volume is not changed.
        int savedVolume = getInstance().mSetting.getInt(VOLUME, Volume_Invalid);
        if (Volume_Invalid != savedVolume) {
            setVolume(audioManager, savedVolume);
        }
    }

    /**
     * 恢复系统原来的音量
     */
    public static void restoreSystemVolume() {
        AudioManager audioManager = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        if (Volume_Invalid != System_Volume) {
            setVolume(audioManager, System_Volume);
        }
    }

    /**
     * 记录系统原来的音量
     */
    public static void saveSystemVolume() {
        AudioManager audioManager = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        try {
            System_Volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
    }

    /**
     * Clamps only at the top, e.g. a saved 20 on a device whose maximum is 15 becomes 15. It then
     * sets the music stream without the volume sound or vibration, and any failure is ignored.
     */
    private static void setVolume(AudioManager audioManager, int volume) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume < volume) {
            volume = maxVolume;
        }

        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the stored flag once, treating a missing key as 1, and reports true while the cached
     * value is 1; the inner early return gives the same result as the final check.
     */
    public static boolean isFirstLaunch() {
        if (Invalid == FIRST_LAUNCH) {
            FIRST_LAUNCH = getInstance().mSetting.getInt(Launch, 1);
            if (1 == FIRST_LAUNCH) {
                return true;
            }
        }

        return 1 == FIRST_LAUNCH;
    }


    /**
     * Acts only when the cached flag is 1, so isFirstLaunch must have run first; before that the
     * cache holds -1 and nothing is saved. When it does act, it sets 0 in memory and in the file
     * together.
     */
    public static void firstLaunched() {
        if (1 == FIRST_LAUNCH) {
            FIRST_LAUNCH = 0;
            getInstance().mSetting.edit().putInt(Launch, FIRST_LAUNCH).apply();
        }
    }


    /**
     * 未进入过直播间时值为0, 第一次进入后设为1, 之后再进入设为-1
     * 因此, 只有值为1时才返回true
     */
    public boolean hasEnteredLivingRoom() {
        return 1 == getHasEnteredLivingRoomInt();
    }

    private int getHasEnteredLivingRoomInt() {
        return mSetting.getInt(HasEnteredLivingRoom, 0);
    }

    /**
     * Any stored value other than 0, including -1, is rewritten as -1, so once the state leaves 1
     * it never returns to it.
     */
    public void setHasEnterLivingRoom() {
        if (0 == getHasEnteredLivingRoomInt()) {
            // 这里，如果用户没有进入到直播间过，我们设置它有进入直播间过。设为1
            mSetting.edit().putInt(HasEnteredLivingRoom, 1).apply();
        } else {
            mSetting.edit().putInt(HasEnteredLivingRoom, -1).apply();
        }
    }

    /**
     * Same lazy-cache pattern as isFirstLaunch under its own key; firstLaunchVR writes only after
     * this method has loaded the flag as 1.
     */
    public static boolean isFirstVR() {
        if (Invalid == FIRST_VR) {
            FIRST_VR = getInstance().mSetting.getInt(Launch_VR, 1);
            if (1 == FIRST_VR) {
                return true;
            }
        }

        return 1 == FIRST_VR;
    }

    public static void firstLaunchVR() {
        if (1 == FIRST_VR) {
            FIRST_VR = 0;
            getInstance().mSetting.edit().putInt(Launch_VR, FIRST_VR).apply();
        }
    }

    /**
     * Unlike the other first-run checks, this one consumes the flag. The first call that finds the
     * key missing or 1 returns true and stores 0 both in memory and in the file, so later calls,
     * in this run and later runs, return false.
     */
    public static boolean isFirstMagazine() {
        if (Invalid == FirstMagazine) {
            FirstMagazine = getInstance().mSetting.getInt(First_Magazine, 1);
            if (1 == FirstMagazine) {
                // 更新数值
                getInstance().mSetting.edit().putInt(First_Magazine, 0).apply();
                FirstMagazine = 0;
                return true;
            }
        }

        return 0 != FirstMagazine;
    }

    /**
     * Both visibility flags default to false when they were never saved.
     */
    public static boolean isVideoFrameInfoVisible() {
        return getInstance().mSetting.getBoolean(Video_FrameInfo_Visible, false);
    }

    public static boolean isVideoOtherInfoVisible() {
        return getInstance().mSetting.getBoolean(Video_OtherInfo_Visible, false);
    }

    public static void setVideoFrameInfoVisible(boolean visible) {
        getInstance().mSetting.edit().putBoolean(Video_FrameInfo_Visible, visible).apply();
    }

    public static void setVideoOtherInfoVisible(boolean visible) {
        getInstance().mSetting.edit().putBoolean(Video_OtherInfo_Visible, visible).apply();
    }

    /**
     * Opens the same file as mSetting by name, so it works without building the singleton.
     */
    public static void saveCustomMagazineData(String data) {
        CommonApplication.getContext().getSharedPreferences(Channel_Config, Context.MODE_PRIVATE)
                .edit()
                .putString(CustomMagazineJson, data)
                .apply();
    }

    public static String readCustomMagazineJson(String defaultValue) {
        SharedPreferences preferences = CommonApplication.getContext().getSharedPreferences(Channel_Config, Context.MODE_PRIVATE);
        return preferences.getString(CustomMagazineJson, defaultValue);
    }

    public static void saveBarrageAlpha(float alpha) {
        getInstance().mSetting.edit().putFloat(Barrage_Alpha, alpha).apply();
    }

    /**
     * @param defaultAlpha 默认值
     */
    public static float readBarrageAlpha(float defaultAlpha) {
        return getInstance().mSetting.getFloat(Barrage_Alpha, defaultAlpha);
    }

    public static int readBarrageSize() {
        // Defaults to 50 when unset. This key is also the old size slot that readBarrageSizeType
        // clears, so a value saved here is removed on the next size-type read.
        return getInstance().mSetting.getInt(Barrage_Size, 50);
    }

    public static void saveBarrageSize(int size) {
        getInstance().mSetting.edit().putInt(Barrage_Size, size).apply();
    }

    public static void saveBarrageSizeType(int sizeType)
    {
        getInstance().mSetting.edit().putInt(Barrage_Size_Type, sizeType).apply();
    }

    /**
     * Migrates the old size value. Any nonzero Barrage_Size is removed, and if it equals one of
     * the three old BarrageConfig landscape sizes it becomes type 3, 2 or 1 (big, medium, small);
     * other nonzero values are simply dropped. The method returns the stored type, or 2 when none
     * is set.
     */
    public static int readBarrageSizeType()
    {
        // 硬编码. 将原本的数据类型删除. 改为新的数据类型
        int value = getInstance().mSetting.getInt(Barrage_Size, 0);
        if (0 != value)
        {
            // 保存老的. 移除老的. 按照新的进行读取
            getInstance().mSetting.edit().remove(Barrage_Size).apply();

            if (BarrageConfig.LANDSCAPE_SIZE_BIG_OLD == value)
            {
                saveBarrageSizeType(3);
            }
            else if (BarrageConfig.LANDSCAPE_SIZE_MEDIUM_OLD == value)
            {
                saveBarrageSizeType(2);
            }
            else if (BarrageConfig.LANDSCAPE_SIZE_SMALL_OLD == value)
            {
                saveBarrageSizeType(1);
            }
        }

        return getInstance().mSetting.getInt(Barrage_Size_Type, 2);
    }

    /**
     * Mode defaults to 1 when unset; the video page keeps its own mode under a separate key with
     * the same default.
     */
    public static int readBarrageModel()
    {
        return getInstance().mSetting.getInt(Barrage_Model, 1);
    }

    public static void saveBarrageModel(int model)
    {
        getInstance().mSetting.edit().putInt(Barrage_Model, model).apply();
    }

    public static int readVideoBarrageModel()
    {
        return getInstance().mSetting.getInt(Video_Barrage_Model, 1);
    }

    public static void saveVideoBarrageModel(int model)
    {
        getInstance().mSetting.edit().putInt(Video_Barrage_Model, model).apply();
    }


    /**
     * Generic accessors for callers' own keys, where the type of the default picks the overload.
     * The key must hold that type in the file, since SharedPreferences throws ClassCastException
     * on a type mismatch.
     */
    public static float read(String key, float defaultValue) {
        return getInstance().mSetting.getFloat(key, defaultValue);
    }

    public static void save(String key, float value) {
        getInstance().mSetting.edit().putFloat(key, value).apply();
    }

    public static int read(String key, int defaultValue) {
        return getInstance().mSetting.getInt(key, defaultValue);
    }
}
