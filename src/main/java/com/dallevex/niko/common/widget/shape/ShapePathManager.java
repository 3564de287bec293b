package com.dallevex.niko.common.widget.shape;

public class ShapePathManager {
}
