/*
 * A frame that shows a lightweight placeholder until a frame animation is inflated from a
 * ViewStub. The inflation happens at construction when the first LoadingView styleable attribute
 * is true, or later through inflateAnimationView. The animation methods forward to
 * FrameAnimationView and return false while it has not been inflated.
 */
package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duowan.ark.ui.BaseFragment;
import com.dallevex.niko.R;

public class LoadingView extends FrameLayout {
    private boolean mInflateImmediately;
    private View mRootView;
    private FrameAnimationView mLoadingAnimationView;
    private LinearLayout mFakeLoadingView;

    public LoadingView(Context context) {
        // Without attributes, the layout is inflated using the default attribute values.
        super(context);
        initInner(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInner(context, attrs);
    }

    private void initInner(Context context, AttributeSet attrs) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Returning here skips the flag, the placeholder lookup and the recycle call.
        if (null == ta) {
            return;
        }

        // Index 0 is the first attribute of the LoadingView styleable; when absent it defaults to
        // false, which leaves the placeholder showing.
        mInflateImmediately = ta.getBoolean(0, false);
        mFakeLoadingView = mRootView.findViewById(R.id.fake_loading_layout);
        if (mInflateImmediately) {
            inflateAnimationView();
        }
        ta.recycle();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInner(context, attrs);
    }


    public void inflateAnimationView() {
        ViewStub animationView = mRootView.findViewById(R.id.loading_layout_stub);
        // After inflating, the stub leaves the hierarchy, so repeat calls find null and do
        // nothing.
        if (animationView != null) {
            animationView.inflate();

            mLoadingAnimationView = mRootView.findViewById(R.id.loading_fv);
            mFakeLoadingView.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Once the animation exists, every visibility change also keeps the placeholder hidden.
        if (null != mLoadingAnimationView) {
            if (mFakeLoadingView.getVisibility() != GONE) mFakeLoadingView.setVisibility(GONE);
        }
        super.setVisibility(visibility);
    }

    public boolean setAnimationVisible(boolean visible) {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.setAnimationVisible(visible);
            return true;
        }
        return false;
    }

    public boolean setAnimationVisibleWhileSlide(boolean visible) {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.setAnimationVisibleWithoutFragmentVisible(visible);
            return true;
        }
        return false;
    }

    public boolean setAttachedFragment(BaseFragment fragment) {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.setAttachedFragment(fragment);
            return true;
        }
        return false;
    }

    public boolean detachedFromFragment() {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.detachedFromFragment();
            return true;
        }
        return false;
    }
}
