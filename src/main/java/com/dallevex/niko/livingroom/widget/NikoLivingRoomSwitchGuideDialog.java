/*
 * Shows a centered, dimmed guide dialog with a looping Lottie animation about switching rooms, and
 * closes it on a tap on its content or five seconds after it appears. onCreateView inflates the
 * layout and keeps its root, and onViewCreated calls initView only after super.onViewCreated,
 * because initView uses both that root and the annotated animation view. The auto-dismiss timer is
 * started from the dialog's show listener, not when the view is created. onStart then gives the
 * window a fixed width, a wrapped height, center gravity and half dimming.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoLivingRoomSwitchGuideDialog extends NikoBaseDialogFragment {

    @BindView(R.id.v_lottie)
    NiMoAnimationView mNiMoAnimationView;

    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment reads it when it builds its
        // dialog, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    /**
     * Needs mRootView from onCreateView and the bound animation view, so it must not run before
     * onViewCreated.
     */
    private void initView() {
        mNiMoAnimationView.setImageAssetsFolder("anim/living_room_switch_guide/images");
        mNiMoAnimationView.setAnimation("anim/living_room_switch_guide/data.json");
        mNiMoAnimationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // INFINITE keeps the guide looping, so only the tap or the timer ends it.
        mNiMoAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        mNiMoAnimationView.playAnimation();

        // A tap anywhere on the inflated root closes the guide at once, without waiting for the
        // timer.
        mRootView.setOnClickListener(view -> dismiss());

        // getDialog() is null when the fragment is not shown as a dialog, and then no auto-dismiss
        // timer is set up.
        if (getDialog() != null) {
            // Waiting for the show event makes the five seconds count from when the dialog is
            // visible; the tick arrives on an io thread and is moved to the main thread before
            // dismiss, and errors are only logged.
            getDialog().setOnShowListener(dialogInterface ->
                addDisposable(Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> NikoLivingRoomSwitchGuideDialog.this.dismiss(),
                        throwable -> KLog.error(throwable.getMessage()))));
        }
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // Returns no presenter, since this dialog loads no data.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.niko_dialog_living_room_switch_guide, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart because the dialog window is available by then; it is skipped
        // when there is no window or the fragment has no context.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null) {
            return;
        }

        // Width comes from the dp295 dimension converted to pixels, and the height follows the
        // content.
        window.setLayout(
            getResources().getDimensionPixelSize(R.dimen.dp295),
            ViewGroup.LayoutParams.WRAP_CONTENT //高度自适应
        );

        WindowManager.LayoutParams params = window.getAttributes();//获取原有属性
        params.gravity = Gravity.CENTER;//设置显示位置
        params.dimAmount = 0.5f;//设置背景透明度
        window.setAttributes(params);

    }

}
