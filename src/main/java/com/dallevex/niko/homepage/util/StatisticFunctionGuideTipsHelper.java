package com.dallevex.niko.homepage.util;

import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The home screen's guide tips over its bottom tabs (type 0 the home tab, 1 the nearby tab), and
 * whether one is showing: other guides and dialogs wait until the status is false.
 */
public class StatisticFunctionGuideTipsHelper {
    private static final BehaviorSubject<Boolean> sTipsStatus = BehaviorSubject.createDefault(false);

    private final ViewGroup mContainer;
    private int mShowingType = -1;

    public StatisticFunctionGuideTipsHelper(ViewGroup container) {
        mContainer = container;
    }

    public static Observable<Boolean> getTipsStatusSubject() {
        return sTipsStatus;
    }

    public boolean isShowing() {
        return mShowingType >= 0;
    }

    public int getShowingType() {
        return mShowingType;
    }

    /** Takes the tip away; the other guides may show from now on. */
    public void dismiss() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        mShowingType = -1;
        sTipsStatus.onNext(false);
    }
}
