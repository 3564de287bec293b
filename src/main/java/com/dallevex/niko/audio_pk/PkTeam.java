package com.dallevex.niko.audio_pk;

/** The two sides of an audio PK, with the server's team numbers. */
public enum PkTeam {
    RED(1), BLUE(2);

    private final int value;

    PkTeam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
