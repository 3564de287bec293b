package com.dallevex.niko.common.update.view.base;

public interface INikoUpdateView {
}
