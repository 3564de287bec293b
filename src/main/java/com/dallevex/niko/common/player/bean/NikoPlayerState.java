package com.dallevex.niko.common.player.bean;

public enum NikoPlayerState {

    ;
}
