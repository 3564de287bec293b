package huya.com.libcommon.beautysdk.inter;

/** Each processed frame: its texture, size and time (ns), e.g. to push it to a stream. */
public interface OnBeautyProcessListener {
    void onDrawFrame(int textureId, int width, int height, long timestampNanos);
}
