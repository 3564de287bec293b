// Stand-in for the media engine (com.dallevex.sdk.live): the player errors and scale modes that the
// engine's player reports and takes. The app's com.dallevex.sdk.api.HYConstant extends this class,
// so HYConstant.LivePlayerError and HYConstant.ScaleMode are these types.
package com.dallevex.sdk.live.video.harddecode;

public class HYMediaConstant {
    public enum LivePlayerError {
        NO_RESOURCE, DISCONNECT, HARD_DECODE_ERROR, HEVC_HARD_DECODE_ERROR, CODEC_EXCEPTION
    }

    public enum ScaleMode {
        AspectFit, ClipToBounds, FillParent
    }
}
