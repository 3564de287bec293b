package com.dallevex.niko.common.player.manager;

public class NikoPlayerManager {
}
