package huya.com.libcommon.opengl.util;

/**
 * Where a picture goes in a view: scaled to fill it (cropping what overflows) or to fit in it
 * whole, centred.
 */
public class OpenglScaleUtil {

    public enum ScaleMode {
        /** Fills the view; the overflow is cropped. */
        ClipBounds,
        /** Fits whole in the view. */
        FitCenter
    }

    /** The picture's rectangle in the view's pixels (x, y may be negative when cropped). */
    public static class Size {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    private OpenglScaleUtil() {
    }

    public static Size calcFitSize(int pictureWidth, int pictureHeight, int viewWidth, int viewHeight, ScaleMode mode) {
        Size size = new Size();
        if (pictureWidth <= 0 || pictureHeight <= 0) {
            size.width = viewWidth;
            size.height = viewHeight;
            return size;
        }
        float scaleX = viewWidth / (float) pictureWidth;
        float scaleY = viewHeight / (float) pictureHeight;
        float scale = mode == ScaleMode.ClipBounds ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        size.width = Math.round(pictureWidth * scale);
        size.height = Math.round(pictureHeight * scale);
        size.x = (viewWidth - size.width) / 2;
        size.y = (viewHeight - size.height) / 2;
        return size;
    }
}
