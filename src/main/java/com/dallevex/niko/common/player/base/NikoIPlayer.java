package com.dallevex.niko.common.player.base;

public interface NikoIPlayer {
}
