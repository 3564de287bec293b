package com.dallevex.niko.homepage.util;

import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The home screen's container for guide tips, and whether a tip is showing in it: other guides
 * and dialogs wait until it reports false.
 */
public class StatisticFunctionGuideTipsHelper {
    private static final BehaviorSubject<Boolean> sTipsStatus = BehaviorSubject.createDefault(false);

    private final ViewGroup mContainer;

    public StatisticFunctionGuideTipsHelper(ViewGroup container) {
        mContainer = container;
    }

    public static Observable<Boolean> getTipsStatusSubject() {
        return sTipsStatus;
    }
}
