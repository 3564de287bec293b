/*
 * Being a class rather than an interface, it lets listeners be written as anonymous subclasses.
 * The callbacks cover SDK readiness and init, audio device changes and playback data, server time
 * sync, no available VP info and login verification.
 */
package com.dallevex.sdk.api;

/** The stream SDK's global broadcasts (see HYSDK), each a no-op: override the ones you need. */
public class HYLiveGlobalListenerAdapter {
    public void onMediaSdkReady(long sid, long subSid, int state) {
    }

    public void onSdkInitResult(boolean succ) {
    }

    public void onAudioBluetoothConnect(boolean isConnect) {
    }

    public void onAudioHeadsetPlug(boolean isPlugin) {
    }

    public void onAudioUsbOtgPlug(boolean isPlugin) {
    }

    public void onUsbAudioDeviceReconnectResult(int result) {
    }

    /**
     * Raw playback audio as bytes with its channel count and sample rate; the default ignores it.
     */
    public void onAudioPlaybackData(int channelCount, int sampleRate, byte[] data) {
    }

    public void onHYStreamServerTimeSync(long localTime, long serverTime) {
    }

    public void onNoAvailableVPInfo(int appid, long uid, long sid, int vpType) {
    }

    public void onLoginVerify(int resCode) {
    }
}
