/*
 * A BaseShapeView whose four corner radii are all 6dp. init writes them into the inherited int
 * fields and also hands them to a ShapePathManager as floats.
 */
package com.dallevex.niko.common.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A shape view that cuts what it holds to a rectangle with rounded corners (6dp). */
public class NiMoShapeView extends BaseShapeView {

    private static final int CORNER_DP = 6;

    public NiMoShapeView(@NonNull Context context) {
        super(context);
        init();
    }

    public NiMoShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiMoShapeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dp is converted to pixels, for example 6 * 2.0 = 12 px at density 2.
        float r = CORNER_DP * getResources().getDisplayMetrics().density;
        // The inherited fields take the truncated int, while ShapePathManager below gets the exact
        // float.
        topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = (int) r;
        setShapePathManager(new ShapePathManager(r, r, r, r));
    }
}
