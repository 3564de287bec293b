/*
 * Declares the callbacks a HYVODPlayer listener receives: errors, state changes, playback and
 * total time, buffering percent, cache time, video size and keyed statistics. Every method is
 * abstract, so an implementer must provide all eight, even if some are empty.
 */
package com.dallevex.sdk.api;

import java.util.HashMap;

/** Events of a HYVODPlayer. */
public interface HYVodPlayerListener {
    void onError(HYVODPlayer rcvr, HYConstant.VodErrorCode errorCode);

    void onStatistic(HYConstant.VodStatisticsKey key, HashMap<String, Long> attrs);

    void onStateChanged(HYVODPlayer rcvr, HYConstant.VodPlayState playState);

    void onPlaybackTimeChanged(HYVODPlayer rcvr, long playbackTime);

    void onBufferingChanged(HYVODPlayer rcvr, int percent);

    void onCacheTimeChanged(HYVODPlayer rcvr, long time);

    void onPlaybackTotalTime(HYVODPlayer rcvr, long time);

    void onVideoSizeChanged(HYVODPlayer rcvr, int width, int height);
}
