package com.dallevex.niko.audio_pk;

/** How an audio PK ended (NoticeAudioPkResult.iResult). */
public enum PkResult {
    DRAW(0), RED_WIN(1), BLUE_WIN(2);

    private final int value;

    PkResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values count as a draw. */
    public static PkResult fromInt(int value) {
        for (PkResult result : values()) {
            if (result.value == value) {
                return result;
            }
        }
        return DRAW;
    }
}
