/*
 * Turns a player type into a new NikoIPlayer and passes isUseHardCode on. ANDROID_MEDIA_PLAYER is
 * the only type, and the default branch also builds a NikoAndroidMediaPlayer.
 */
package com.dallevex.niko.common.player.manager;

import com.dallevex.niko.common.player.base.NikoIPlayer;
import com.dallevex.niko.common.player.impl.NikoAndroidMediaPlayer;

/** Makes the player of a kind. */
public class NikoPlayerFactory {

    public enum PlayerType {
        ANDROID_MEDIA_PLAYER
    }

    public static NikoIPlayer create(PlayerType type, boolean isUseHardCode) {
        switch (type) {
            case ANDROID_MEDIA_PLAYER:
            default:
                return new NikoAndroidMediaPlayer(isUseHardCode);
        }
    }
}
