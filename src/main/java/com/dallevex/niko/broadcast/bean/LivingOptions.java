package com.dallevex.niko.broadcast.bean;

import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;

/** The stream qualities an anchor can choose (LiveConfigProperties' definition state). */
public class LivingOptions {
    /** 0 standard (480x864, 15 fps, 1.2 Mbps), 1 high (540x960, 20 fps, 1.8 Mbps), 2 super (720x1280, 24 fps, 2.5 Mbps). */
    private static final LivingParams[] PARAMS = {
            new LivingParams(480, 864, 15, 1200000),
            new LivingParams(540, 960, 20, 1800000),
            new LivingParams(720, 1280, 24, 2500000)
    };

    public static LivingParams getLivingParamsByDef() {
        int state = LiveConfigProperties.getDefinitionState();
        return PARAMS[state >= 0 && state < PARAMS.length ? state : 0];
    }
}
