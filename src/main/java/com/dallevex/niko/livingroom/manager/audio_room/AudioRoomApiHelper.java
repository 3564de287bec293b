package com.dallevex.niko.livingroom.manager.audio_room;

import com.dallevex.niko.broadcast.api.LiveInterService;

import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;

/**
 * Server calls of audio rooms, and the errors they report.
 */
public class AudioRoomApiHelper {

    /**
     * A refused audio-room request: code from the server (1 no free seat, 2 user offline, 3 user
     * already on a seat, 5 user in the waiting list) or -1 for a network failure.
     */
    public static class ServerError extends Exception {
        public final int code;

        public ServerError(int code, String message) {
            super(message);
            this.code = code;
        }

        @Override
        public String toString() {
            return "ServerError{code=" + code + ", message=" + getMessage() + "}";
        }
    }

    public static LiveInterService api() {
        return RetrofitManager.getInstance().get(LiveInterService.class);
    }

    public static ServerError toServerError(Throwable throwable) {
        if (throwable instanceof ServerError) {
            return (ServerError) throwable;
        }
        if (throwable instanceof TafException) {
            return new ServerError(((TafException) throwable).getResultCode(), throwable.getMessage());
        }
        return new ServerError(-1, throwable != null ? throwable.getMessage() : "");
    }
}
