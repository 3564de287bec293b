package com.dallevex.niko.audio_pk.manager;

/** The audio PK's stages: none, teams forming (inviting), fighting, punishment, ended. */
public enum PKStatus {
    PK_NONE, PK_INVITING, PK_ING, PK_PUNISHMENT, PK_END
}
