package com.dallevex.niko.crossroom.bean;

/** The PK result was shown: start the punishment animation. */
public class NikoPkStartPunishmentAnimEvent {
}
