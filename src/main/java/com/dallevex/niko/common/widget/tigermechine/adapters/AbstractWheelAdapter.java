package com.dallevex.niko.common.widget.tigermechine.adapters;

public abstract class AbstractWheelAdapter {
}
