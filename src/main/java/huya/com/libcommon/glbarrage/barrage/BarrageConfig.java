package huya.com.libcommon.glbarrage.barrage;

import huya.com.libcommon.glbarrage.ChannelConfig;

/**
 * The barrage's sizes and margins (pixels), and the user's barrage settings, kept by
 * ChannelConfig: on or off (model), transparency, text size, speed.
 */
public class BarrageConfig {

    public static final int LANDSCAPE_SIZE_BIG = 48;
    /** The sizes older versions stored; ChannelConfig maps them to the size types 3, 2, 1. */
    public static final int LANDSCAPE_SIZE_BIG_OLD = 60;
    public static final int LANDSCAPE_SIZE_MEDIUM_OLD = 50;
    public static final int LANDSCAPE_SIZE_SMALL_OLD = 40;
    public static final int LANDSCAPE_LINE_SPACE_INNER = 8;
    public static final int ShadowRadius = 3;

    public static final int LANDSCAPE_TOP_MARGIN = 80;
    public static final int PORTRAIT_TOP_MARGIN = 40;
    public static final int PORTRAIT_BOTTOM_MARGIN = 40;
    public static final int FLOATING_TOP_MARGIN = 10;
    public static final int LANDSCAPE_SPACE_X = 60;
    public static final int PORTRAIT_SPACE_X = 40;

    private static final String KEY_SPEED = "barrage_speed";
    private static final String KEY_GUIDE = "barrage_guide_shown";
    private static final float DEFAULT_ALPHA = 1.0f;

    private BarrageConfig() {
    }

    public static int getBarrageModel() {
        return ChannelConfig.readBarrageModel();
    }

    public static void saveBarrageModel(int model) {
        ChannelConfig.saveBarrageModel(model);
    }

    public static int getVideoBarrageModel() {
        return ChannelConfig.readVideoBarrageModel();
    }

    public static void saveVideoBarrageModel(int model) {
        ChannelConfig.saveVideoBarrageModel(model);
    }

    public static float getBarrageAlpha() {
        return ChannelConfig.readBarrageAlpha(DEFAULT_ALPHA);
    }

    /** The text size in pixels: the size type's share of the big size (1 small, 2 medium, 3 big). */
    public static int getBarrageSize() {
        switch (ChannelConfig.readBarrageSizeType()) {
            case 1:
                return LANDSCAPE_SIZE_BIG * 2 / 3;
            case 3:
                return LANDSCAPE_SIZE_BIG;
            default:
                return LANDSCAPE_SIZE_BIG * 5 / 6;
        }
    }

    /** Saves the size type nearest the given size. */
    public static void saveBarrageSize(int size) {
        int type = size >= LANDSCAPE_SIZE_BIG ? 3 : size <= LANDSCAPE_SIZE_BIG * 2 / 3 ? 1 : 2;
        ChannelConfig.saveBarrageSizeType(type);
    }

    public static void setBarrageSpeed(int speed) {
        ChannelConfig.writeInt(KEY_SPEED, speed);
    }

    public static int getBarrageSpeed() {
        return ChannelConfig.readInt(KEY_SPEED, 0);
    }

    /** Whether the barrage guide still has to be shown (once). */
    public static boolean isShowGuide() {
        return ChannelConfig.readInt(KEY_GUIDE, 0) == 0;
    }

    public static void guideShown() {
        ChannelConfig.writeInt(KEY_GUIDE, 1);
    }
}
