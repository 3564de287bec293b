// Stand-in for the media engine (com.dallevex.sdk.live): which hardware-decoder pipeline to use.
package com.dallevex.sdk.live.video.harddecode;

public class VideoDecoderCenter {
    public enum HardDecoderStaffVersion {
        SIMPLIFIED, GPURENDER
    }

    private static HardDecoderStaffVersion sVersion = HardDecoderStaffVersion.SIMPLIFIED;

    public static void ChooseHardDecoderStaff(HardDecoderStaffVersion version) {
        sVersion = version == null ? HardDecoderStaffVersion.SIMPLIFIED : version;
    }
}
