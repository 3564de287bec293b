package com.dallevex.niko.common.utils.widgetlifecycle;

import java.util.ArrayList;
import java.util.List;

/** Hands the page's lifecycle on to the widgets added to it, in the order they were added. */
public class WidgetLifecycleManager {

    private final List<IWidgetLifecycle> mWidgets = new ArrayList<>();

    public void add(IWidgetLifecycle widget) {
        if (widget != null && !mWidgets.contains(widget)) {
            mWidgets.add(widget);
        }
    }

    /** Inits every widget added so far. */
    public void initDefault() {
        for (IWidgetLifecycle widget : new ArrayList<>(mWidgets)) {
            widget.init();
        }
    }

    public void resume() {
        for (IWidgetLifecycle widget : new ArrayList<>(mWidgets)) {
            widget.onResume();
        }
    }

    public void pause() {
        for (IWidgetLifecycle widget : new ArrayList<>(mWidgets)) {
            widget.onPause();
        }
    }

    /** Destroys every widget and forgets them. */
    public void destroyDefault() {
        for (IWidgetLifecycle widget : new ArrayList<>(mWidgets)) {
            widget.destroy();
        }
        mWidgets.clear();
    }
}
