/*
 * Static helpers shared across the app. They cover null-safe empty and text checks, pixel and
 * screen measures, device identifiers, bit flags, small file reads and writes, and request
 * encoding. encodeRequest picks an AES key through getKey from the request's key type and passes
 * it with the request's text to AESUtil. The helpers that take no context read it from
 * CommonApplication.
 */
package huya.com.libcommon.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.base.request.BaseRequest;

/**
 * Small helpers the whole app shares: empty checks, sizes, device ids, text rules, request
 * encoding.
 */
public class CommonUtil {

    /**
     * EMAIL needs a top-level part of at least two letters. CHINESE matches a single CJK unified
     * ideograph and is used with find, so one such character anywhere is enough. URL accepts http,
     * https or ftp in any case, and then a first host character that is not whitespace, slash, $,
     * dot, ? or #.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern ALL_NUMBER = Pattern.compile("^[0-9]+$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * The AES keys of the request encodings, by key type (BaseRequest.getKeyType()). The server
     * side picks the same key from the keyType sent beside the body.
     */
    private static final String[] KEYS = {"niko-key-type-00", "niko-key-type-01", "niko-key-type-02"};

    private CommonUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static String ensureNoNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * displayMetrics().density + 0.5f);
    }

    private static DisplayMetrics displayMetrics() {
        Context context = CommonApplication.getContext();
        // Falls back to the system resources when the application context isn't available.
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full height of the display, bars included. */
    public static int getOriginScreenHeight(Context context) {
        // getRealSize counts the system bars; without a window service the usable height stands
        // in.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /** The height of the navigation bar at the bottom: the full height less the usable height. */
    public static int getBottomStatusHeight(Context context) {
        // Clamped at zero. For example, a real height of 2340 and a usable height of 2210 give
        // 130.
        return Math.max(0, getOriginScreenHeight(context) - getScreenHeight(context));
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id; there is no advertising service here, so it is empty. */
    public static String getAdvertisingID(Context context) {
        return "";
    }

    public static int getVersionCode() {
        Context context = CommonApplication.getContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a missing context, yields 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The Wi-Fi interface's hardware address, or the fixed value Android gives apps. */
    public static String getMacFromWifi() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered; if it has no hardware address, the
                // loop breaks and the fallback is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon; the trailing colon
                    // is trimmed below, so bytes 0x02 and 0xAB give "02:AB".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /** The first IPv4 address that isn't the loopback, or "". */
    public static String getWIFILocalIpAdress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Scans every interface in enumeration order, not only Wi-Fi, and returns the first
            // IPv4 address that isn't the loopback.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isAllNumber(String s) {
        return s != null && ALL_NUMBER.matcher(s).matches();
    }

    public static boolean isValidityEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isHttp(String s) {
        // Matches only lowercase schemes, unlike isUrl, which ignores case.
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s).matches();
    }

    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // Accepts only an object; array text gives false here and needs isGoodJsonArray.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isGoodJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONArray(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** True when every bit of flag is set in status. */
    public static boolean isBitwiseEqual(int status, int flag) {
        // With status 0b0110 and flag 0b0010 the result is true; a flag of 0 is always true.
        return (status & flag) == flag;
    }

    public static int removeBitwise(int status, int flag) {
        // Clears the flag's bits: status 0b0110 with flag 0b0010 gives 0b0100.
        return status & ~flag;
    }

    public static String removeNewLine(String s) {
        // Removes each carriage return and line feed, so "a\r\nb" becomes "ab".
        return s == null ? null : s.replaceAll("[\\r\\n]", "");
    }

    /** The length the user sees: characters, an emoji or other surrogate pair counting once. */
    public static int calTextLength(String s) {
        // "a😀" has a length of 3 chars but counts as 2 here.
        return s == null ? 0 : s.codePointCount(0, s.length());
    }

    public static String getKey(int keyType) {
        // A system property named after the type takes precedence. Otherwise the type indexes
        // KEYS, and an out-of-range type gets the key of BaseRequest.KEY_TYPE.
        String key = System.getProperty("niko.aes.key." + keyType);
        if (key != null) {
            return key;
        }
        return keyType >= 0 && keyType < KEYS.length ? KEYS[keyType] : KEYS[BaseRequest.KEY_TYPE];
    }

    /** The key of a key type given as text ("1"); an unreadable type gives the default key. */
    public static String getKey(String keyType) {
        try {
            // " 2 " is trimmed and read as 2; a null or non-numeric type throws, which is caught,
            // and the default key type's key is returned.
            return getKey(Integer.parseInt(keyType.trim()));
        } catch (RuntimeException e) {
            return getKey(BaseRequest.KEY_TYPE);
        }
    }

    /** The request as JSON, AES-encoded under the key of its key type. */
    public static String encodeRequest(BaseRequest request) {
        // The plain text is request.toString(); a failed encoding surfaces as the
        // IllegalArgumentException AESUtil throws.
        return AESUtil.encode(getKey(request.getKeyType()), request.toString());
    }

    /** Puts the data, as text, on the clipboard. */
    public static void testCopyDataToClipbroad(Context context, Object data) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // String.valueOf turns null data into the text "null".
            cm.setPrimaryClip(ClipData.newPlainText("text", String.valueOf(data)));
        }
    }

    public static String readStringFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length at open time; the loop stops at the end of the
            // stream, so a file that shrank yields only the bytes actually read.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes read, so unfilled buffer space never reaches the string.
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Null content truncates the file to empty and still counts as success.
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close failures are ignored, so they never replace the method's result.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
