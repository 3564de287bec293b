package huya.com.libcommon.glbarrage.utils;

/**
 * Screen pixels to the barrage's GL space and back. The GL space is the surface's height from -1
 * (top) to 1 (bottom), and from -ratio (left) to ratio (right) across, ratio = width / height;
 * the camera's projection has y growing downwards like the screen's.
 */
public class Coordinate {

    private static volatile float sWidth = 1;
    private static volatile float sHeight = 1;

    private Coordinate() {
    }

    public static void setWorldSize(int width, int height) {
        sWidth = Math.max(1, width);
        sHeight = Math.max(1, height);
    }

    private static float ratio() {
        return sWidth / sHeight;
    }

    /** A length in pixels as a length in GL units. */
    public static float toGLUnit(float pixels) {
        return pixels * 2f / sHeight;
    }

    public static float toGLPositionX(float x) {
        return -ratio() + toGLUnit(x);
    }

    public static float toGLPositionY(float y) {
        return -1f + toGLUnit(y);
    }

    public static float toWorldPositionX(float glX) {
        return (glX + ratio()) * sHeight / 2f;
    }

    public static float toWorldPositionY(float glY) {
        return (glY + 1f) * sHeight / 2f;
    }
}
