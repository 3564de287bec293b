package huya.com.libcommon.beautysdk.glutils;

/**
 * Texture coordinates of a full quad (x, y per corner: bottom left, bottom right, top left, top
 * right) for each rotation, and the quad's vertices.
 */
public class TextureRotationUtil {

    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    public static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    public static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    /** Turned half round and mirrored left to right: upside down only. */
    public static final float[] TEXTURE_ROTATED_180_SCALE_X = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private TextureRotationUtil() {
    }

    /** The coordinates for a rotation of 0, 90, 180 or 270 degrees, mirrored as asked. */
    public static float[] getRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                rotated = TEXTURE_ROTATED_90.clone();
                break;
            case 180:
                rotated = TEXTURE_ROTATED_180.clone();
                break;
            case 270:
                rotated = TEXTURE_ROTATED_270.clone();
                break;
            default:
                rotated = TEXTURE_NO_ROTATION.clone();
                break;
        }
        for (int i = 0; i < rotated.length; i += 2) {
            if (flipHorizontal) {
                rotated[i] = 1f - rotated[i];
            }
            if (flipVertical) {
                rotated[i + 1] = 1f - rotated[i + 1];
            }
        }
        return rotated;
    }
}
