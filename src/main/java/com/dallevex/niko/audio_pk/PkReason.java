package com.dallevex.niko.audio_pk;

/** Why an audio PK ended (NoticeAudioPkResult.iReason): on time, or a side (or both) left. */
public enum PkReason {
    NORMAL(0), ESCAPE_RED(1), ESCAPE_BLUE(2), ESCAPE_BOTH(3);

    private final int value;

    PkReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values count as a normal end. */
    public static PkReason fromInt(int value) {
        for (PkReason reason : values()) {
            if (reason.value == value) {
                return reason;
            }
        }
        return NORMAL;
    }
}
