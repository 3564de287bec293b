package huya.com.libcommon.beautysdk.inter;

/** Draws over each processed camera frame (its framebuffer is bound), at the frame's size. */
public interface PostFrameProcessListener {
    void postProcessFrame(int width, int height);
}
