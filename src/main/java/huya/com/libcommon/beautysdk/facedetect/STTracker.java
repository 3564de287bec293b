package huya.com.libcommon.beautysdk.facedetect;

import android.content.Context;

import com.dallevex.beautykit.HBKFace;

/**
 * Face tracking on camera frames. There is no face-recognition engine here (see README: camera
 * and beauty stand-ins), so it finds no faces and the beauty effects that follow faces rest.
 */
public class STTracker {

    private static final HBKFace[] NO_FACES = new HBKFace[0];
    private boolean mInit;

    public void initTracker(Context context, int cameraFacing) {
        mInit = context != null;
    }

    /** The faces in the NV21 frame; none. */
    public HBKFace[] processSTTracker(byte[] data, int width, int height, int direction, boolean frontCamera, int cameraOrientation) {
        return NO_FACES;
    }

    public void release() {
        mInit = false;
    }

    public boolean isInit() {
        return mInit;
    }
}
