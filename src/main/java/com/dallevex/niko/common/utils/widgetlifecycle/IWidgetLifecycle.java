package com.dallevex.niko.common.utils.widgetlifecycle;

/** A widget of the live room that follows its page's lifecycle. */
public interface IWidgetLifecycle {
    void init();

    void onResume();

    void onPause();

    void destroy();
}
