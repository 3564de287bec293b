package com.dallevex.niko.common.widget;

public interface OnItemClickListener {
}
