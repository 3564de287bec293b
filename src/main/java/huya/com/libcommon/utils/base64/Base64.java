package huya.com.libcommon.utils.base64;

/**
 * Standard Base64 (RFC 4648, with padding) of bytes, as ASCII bytes.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
