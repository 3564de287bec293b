/*
 * Keeps an activity and an id and looks the view up lazily, caching it once found. While no view
 * is found, the visibility and click helpers do nothing, and getVisibility reports GONE.
 */
package com.duowan.ark.ui;

import android.app.Activity;
import android.view.View;

/** A view of an activity found by id on first use. */
public class ArkView<T extends View> {
    private final Activity mActivity;
    private final int mId;
    private T mView;

    public ArkView(Activity activity, int id) {
        mActivity = activity;
        mId = id;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        // A view that has not been found yet is looked up again on each call, and with a null
        // activity get always returns null.
        if (mView == null && mActivity != null) {
            mView = (T) mActivity.findViewById(mId);
        }
        return mView;
    }

    /** GONE when the view is not there. */
    public int getVisibility() {
        T v = get();
        return v == null ? View.GONE : v.getVisibility();
    }

    public void setVisibility(int visibility) {
        T v = get();
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        T v = get();
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }
}
