package com.dallevex.niko.common.widget.tigermechine;

public class WheelView {
}
