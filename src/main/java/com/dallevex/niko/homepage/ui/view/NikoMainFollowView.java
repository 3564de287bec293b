/*
 * A FrameLayout that inflates its own layout into itself and keeps references to an animation view
 * and its container. Every constructor calls init, so both child references are set before update
 * can use them. update clears the container background and shows a fixed drawable. Detaching from
 * the window runs the framework's handling first and then only logs a debug message.
 */
package com.dallevex.niko.homepage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

public class NikoMainFollowView extends FrameLayout {

    private NiMoAnimationView followLottieView;
    private ViewGroup followLottieViewContainer;

    public void action(){
    }

    public NikoMainFollowView(@NonNull Context context) {
        super(context);
        init();
    }

    public NikoMainFollowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NikoMainFollowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // View is this layout itself; both lookups below need the layout to contain those ids, or
        // the fields stay null.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.niko_main_follow_view, this, true);
        followLottieView = mView.findViewById(R.id.followLottieView);
        followLottieViewContainer = mView.findViewById(R.id.followLottieViewContainer);
    }

    public void update(boolean isPostAnim) {
        // Relies on init having run; the container keeps its views but loses any background it
        // had.
        followLottieViewContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        followLottieView.setImageResource(R.drawable.niko_main_follow_write);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The super call must stay first so the framework's detach handling runs before the log
        // line.
        super.onDetachedFromWindow();
        LogUtils.d("NikoMainFollowView 释放");
    }
}
