/*
 * Normalizes any failure from an audio PK request into one ServerError with an int code, so
 * callers can show a code whatever the exception type.
 */
package com.dallevex.niko.audio_pk.manager.api;

import huya.com.libcommon.http.exception.TafException;

/** Turns a failed audio PK call into the server's code (or -1 when the server wasn't reached). */
public class AudioPkApiHelper {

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

    /**
     * An existing ServerError passes through unchanged, a TafException keeps its result code, and
     * anything else, null included, gets -1 with its message or an empty one.
     */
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
