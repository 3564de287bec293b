/*
 * Overrides the dp scale Lottie uses by writing its private static dpScale field through
 * reflection; resetLottieScale restores the system display density.
 */
package com.dallevex.niko.common.utils;

import android.content.res.Resources;

import java.lang.reflect.Field;

public class LottieScaleUtil {
    public static void setLottieScale(float scale) {
        String name = "com.airbnb.lottie.utils.Utils";
        try {
            Class utilsClazz = Class.forName(name);
            Field fieldDpScale = utilsClazz.getDeclaredField("dpScale");
            fieldDpScale.setAccessible(true);
            // For a static field the object argument is ignored. If the class or field isn't
            // found, the error is printed and the scale stays unchanged.
            fieldDpScale.set(utilsClazz, scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetLottieScale() {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        setLottieScale(scale);
    }
}
