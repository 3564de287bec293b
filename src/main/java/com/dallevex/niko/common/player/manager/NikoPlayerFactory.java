package com.dallevex.niko.common.player.manager;

public class NikoPlayerFactory {
}
