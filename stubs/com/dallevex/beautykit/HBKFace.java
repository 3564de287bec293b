// Stand-in for the beauty rendering kit (com.dallevex.beautykit): one tracked face handed to the kit.
package com.dallevex.beautykit;

public class HBKFace {
    public int id;
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Landmarks as x0, y0, x1, y1, ... in image pixels. */
    public float[] points = new float[0];
}
