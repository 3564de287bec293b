package com.dallevex.niko.im_base.events;

/**
 * The live-room message dialog goes full screen (true) or back to half screen (false).
 */
public class ImmersiveEvent {
    public final boolean isImmersive;

    public ImmersiveEvent(boolean isImmersive) {
        this.isImmersive = isImmersive;
    }
}
