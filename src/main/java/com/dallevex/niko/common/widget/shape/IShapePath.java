/*
 * Declares how shape outlines are built: rounded rectangles with four corner radii, circles, and
 * whole paths for a given size.
 */
package com.dallevex.niko.common.widget.shape;

import android.graphics.Path;
import android.graphics.RectF;

public interface IShapePath {

    void setRoundRectPath(RectF matrix_rect, Path shotPath, float LT_r, float RT_r, float RB_r, float LB_r);

    Path createShapePath(int width, int height);

    void setCirclePath(Path shotPath, int w, int h);
}
