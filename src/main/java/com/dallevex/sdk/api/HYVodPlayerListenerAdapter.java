/*
 * Gives empty bodies for the eight VOD player callbacks, so a subclass overrides only the ones it
 * needs. HYVODPlayer starts with an anonymous instance of this adapter as its listener until
 * setPlayerListener replaces it.
 */
package com.dallevex.sdk.api;

import java.util.HashMap;

public class HYVodPlayerListenerAdapter implements HYVodPlayerListener {
    @Override
    public void onError(HYVODPlayer rcvr, HYConstant.VodErrorCode errorCode) {

    }

    @Override
    public void onStatistic(HYConstant.VodStatisticsKey key, HashMap<String, Long> attrs) {

    }

    @Override
    public void onStateChanged(HYVODPlayer rcvr, HYConstant.VodPlayState playState) {

    }

    @Override
    public void onPlaybackTimeChanged(HYVODPlayer rcvr, long playbackTime) {

    }

    @Override
    public void onBufferingChanged(HYVODPlayer rcvr, int percent) {

    }

    @Override
    public void onCacheTimeChanged(HYVODPlayer rcvr, long time) {

    }

    @Override
    public void onPlaybackTotalTime(HYVODPlayer rcvr, long time) {

    }

    @Override
    public void onVideoSizeChanged(HYVODPlayer rcvr,
                                   int width,
                                   int height) {

    }
}
