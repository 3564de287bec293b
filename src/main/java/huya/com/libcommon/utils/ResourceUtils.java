package huya.com.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import huya.com.libcommon.CommonApplication;

/**
 * Resources read through the application context.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return CommonApplication.getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return CommonApplication.getContext().getString(resId, formatArgs);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CommonApplication.getContext(), resId);
    }

    /** The drawable with its bounds set to its own size, ready for compound drawables or spans. */
    public static Drawable getDrawableWithIntrinsic(int resId) {
        return getDrawableWithIntrinsic(CommonApplication.getContext(), resId, -1);
    }

    /** As above, its bounds a square of the given size; a negative size keeps its own size. */
    public static Drawable getDrawableWithIntrinsic(Context context, int resId, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            if (size >= 0) {
                drawable.setBounds(0, 0, size, size);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        return drawable;
    }

    public static Drawable getRoundDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
