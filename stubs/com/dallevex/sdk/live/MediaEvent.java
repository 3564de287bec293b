// Stand-in for the media engine (com.dallevex.sdk.live): event structs that players hand on.
package com.dallevex.sdk.live;

public class MediaEvent {
    public static class HYStreamDelayStatics {
        public long uid;
        public int delay;
    }
}
