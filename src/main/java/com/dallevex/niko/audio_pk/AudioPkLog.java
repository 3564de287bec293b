package com.dallevex.niko.audio_pk;

import com.duowan.ark.util.KLog;

/** The audio PK's log lines, under one tag. */
public class AudioPkLog {
    private static final String TAG = "AudioPk";

    public static void info(String msg) {
        KLog.info(TAG, msg);
    }
}
