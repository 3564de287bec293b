// Stand-in for com.yy.androidlib.util.sdk.DimensionUtil (a utility library no registry serves).
package com.yy.androidlib.util.sdk;

import android.content.Context;

public class DimensionUtil {
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
