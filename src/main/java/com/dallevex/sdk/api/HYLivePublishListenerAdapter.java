package com.dallevex.sdk.api;

/** Events of a HYLivePublisher, each a no-op to override. Status 1 means published. */
public class HYLivePublishListenerAdapter {
    public void onVideoPublishReady(int status) {
    }

    public void onAudioPublishReady(int status) {
    }

    public void onVideoPublishStatus(int status) {
    }

    public void onAudioPublishStatus(int status) {
    }

    public void onAudioCaptureVolume(int volume) {
    }
}
