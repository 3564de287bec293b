package huya.com.libcommon.utils;

/**
 * Colours as the servers send them (0xRRGGBB) made into Android colours (0xAARRGGBB).
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /** The colour, opaque: 0x00FF00 gives 0xFF00FF00. */
    public static int toHexEncoding(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }
}
