package huya.com.libcommon.beautysdk.inter;

import android.graphics.Bitmap;

/** A picture taken of the camera view. */
public interface OnCaptureListener {
    void onCapture(Bitmap bitmap);
}
