package com.dallevex.niko.broadcast.beautysdk;

/** What applies beauty to the camera picture (the camera views and the offscreen render). */
public interface IBeautyHelper {

    /** The renderer's beauty indexes (CameraBaseRender.setBeautyParam). */
    final class BeautyIndex {
        public static final int SMOOTH = 1;
        public static final int WHITE = 2;
        public static final int BIG_EYE = 3;
        public static final int THIN_FACE = 4;

        private BeautyIndex() {
        }
    }

    void setBeautyEnable(boolean enable);

    void setBeautyParam(BeautyParam param);
}
