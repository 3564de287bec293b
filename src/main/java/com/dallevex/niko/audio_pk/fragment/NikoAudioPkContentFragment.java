/*
 * Hosts a plugin view, a countdown animation, two child-fragment slots and the dialogs opened from
 * the plugin. The INikoAudioPkContentView methods show or hide the plugin and the child fragments
 * and open the result dialog. Taps on the plugin come back through mPkPluginListener, which opens
 * the score dialog or a punishment-skip confirmation; confirming that dialog calls
 * presenter.audioPkStop. Countdown animations arrive as event-bus events. A keyboard helper is
 * created in onAttach and destroyed in onDetach, and it hides the main content while the soft
 * keyboard is up.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.AudioPkLog;
import com.dallevex.niko.audio_pk.presenter.NikoAudioPkContentPresenter;
import com.dallevex.niko.audio_pk.view.INikoAudioPkContentView;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkPlugin;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkResultDialog;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkScoreDialog;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.crossroom.bean.NikoPkStartCountDownEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.view.ui.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoAudioPkContentFragment extends BaseFragment<INikoAudioPkContentView, NikoAudioPkContentPresenter> implements INikoAudioPkContentView {

    private static final String PARAM_MIC_SEAT_HEIGHT = "mic_seat_height";

    /**
     * Stores the mic-seat height in the arguments. initViewsAndEvents throws if the arguments are
     * missing, so an instance made with the plain constructor fails during view setup.
     */
    public static NikoAudioPkContentFragment newInstance(int micSeatHeight) {
        NikoAudioPkContentFragment fragment = new NikoAudioPkContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_MIC_SEAT_HEIGHT, micSeatHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.v_lottie_countdown_pk)
    NiMoAnimationView mAnimPkCountDown;
    @BindView(R.id.fl_pk_plugin)
    NikoAudioPkPlugin mAudioPkPlugin;
    @BindView(R.id.guid_line_bottom)
    Guideline mGuideLineBottom;
    @BindView(R.id.main_pager)
    ConstraintLayout mMainPager;

    /**
     * Kept so onDestroy can dismiss it. Each punishment-skip tap builds a new dialog and
     * overwrites this reference.
     */
    private NikoNormalDialog mPunishSkipDialog;
    private NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;

    /**
     * A score tap opens the ranking dialog for the tapped team, and a punishment-skip tap opens
     * the confirmation dialog.
     */
    private NikoAudioPkPlugin.Listener mPkPluginListener = new NikoAudioPkPlugin.Listener() {
        @Override
        public void onClickPkValue(boolean isRedTeam) {
            showPkRankListDialog(isRedTeam);
        }

        @Override
        public void onClickPunishSkip() {
            showPunishSkipDialog();
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_audio_pk_content;
    }

    @Override
    public NikoAudioPkContentPresenter createPresenter() {
        return new NikoAudioPkContentPresenter();
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog and cancelling the countdown here means neither keeps running after
        // the fragment is destroyed.
        dismissPunishSkipDialog();
        closePKCountDownAnim();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The keyboard helper needs the activity. If there is none, no helper is made, and the
        // null check in onDetach covers that case.
        if (getActivity() == null) {
            return;
        }
        mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(getActivity());
        mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(new NikoSoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int target) {

                // This listener is registered in onAttach, before the views are bound, so
                // mMainPager can still be null when it fires.
                if (mMainPager == null) {
                    return;
                }
                switch (state) {
                    case SHOW:
                        mMainPager.setVisibility(View.GONE);
                        break;

                    case HIDDEN:
                        mMainPager.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mNikoSoftKeyboardStateHelper != null) {
            mNikoSoftKeyboardStateHelper.destroy();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        mAudioPkPlugin.setListener(mPkPluginListener);

        mAnimPkCountDown.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after the fragment is detached; in that case the view is
                // left alone.
                if (!isAdded() || mAnimPkCountDown == null) {
                    return;
                }
                mAnimPkCountDown.setVisibility(View.GONE);
            }
        });

        // A missing bundle means the fragment was not created through newInstance, and it is
        // treated as a fatal error.
        if (getArguments() == null) {
            throw new RuntimeException("The arguments is null !");
        }

        int micSeatHeight = getArguments().getInt(PARAM_MIC_SEAT_HEIGHT);
        // setGuidelineBegin takes pixels from the top of the layout. For example, a height of 600
        // places the bottom guideline 600px down.
        mGuideLineBottom.setGuidelineBegin(micSeatHeight);

        // The animation slot starts hidden, and showAudioPkAnimation reveals it later with a show
        // transaction.
        hideAudioPkAnimation();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returns true because onEvent below is a @Subscribe handler for countdown events.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int netType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }


    @Override
    public void showFreeStylePlugin() {
        // The simple class name is the tag that hideFreeStylePlugin uses to find this fragment
        // again.
        replaceFragment(R.id.fragment_audio_pk_free_style, new NikoAudioPkFreeStyleFragment(), NikoAudioPkFreeStyleFragment.class.getSimpleName());
    }

    @Override
    public void hideFreeStylePlugin() {
        removeFragment(NikoAudioPkFreeStyleFragment.class.getSimpleName());
    }

    /**
     * Looks up whatever fragment sits in the container with this id and does nothing if the
     * container is empty. commitNowAllowingStateLoss applies the show immediately and does not
     * throw if the activity state is already saved.
     */
    private void showFragment(int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void hideFragment(int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment == null) {
            return;
        }

        // Unlike showFragment, this commit is queued. The fragment stays visible until the manager
        // runs its pending transactions.
        fragmentManager.beginTransaction()
                .hide(fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showAudioPkAnimation() {
        showFragment(R.id.audio_pk_animation);
    }

    @Override
    public void hideAudioPkAnimation() {
        hideFragment(R.id.audio_pk_animation);
    }

    @Override
    public void showAudioPkPlugin(boolean showBottomView) {
        if (mAudioPkPlugin != null) {
            mAudioPkPlugin.setVisibility(View.VISIBLE, showBottomView);
        }
    }

    @Override
    public void hideAudioPkPlugin() {
        if (mAudioPkPlugin != null) {
            mAudioPkPlugin.setVisibility(View.GONE);
        }
    }

    private void showPkRankListDialog(boolean isRedTeam) {
        // The tapped team reaches the score dialog as the isShowRed flag. The dialog is shown on
        // getFragmentManager, the manager that holds this fragment, not on the child manager.
        KLog.info("AudioPk:isRedTeam=" + isRedTeam);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowRed", isRedTeam);
        NikoAudioPkScoreDialog.newInstance(bundle).show(getFragmentManager(), NikoAudioPkScoreDialog.class.getName());
    }

    private void showPunishSkipDialog() {
        if (getActivity() == null) {
            return;
        }
        mPunishSkipDialog = new NikoNormalDialog(getActivity())
                .setTitleText(getString(R.string.niko_audio_pk_quit_punishment_title))
                .setTitleColor(getResources().getColor(R.color.color_FF5364))
                .setMessage(getString(R.string.niko_audio_pk_quit_punishment_msg))
                .setPositiveButtonText(getString(R.string.button_sure_default))
                .setNegativeButtonText(getString(R.string.cancel))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View view) {
                        // Cancel only records a tracking event with result "cancel".
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_PUNISHMENT_SKIP_CHAT_ROOM, "result", "cancel");
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        // Confirming asks the presenter to stop, then records result "skip".
                        presenter.audioPkStop();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_PUNISHMENT_SKIP_CHAT_ROOM, "result", "skip");
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        mPunishSkipDialog.show();
    }

    private void dismissPunishSkipDialog() {
        // The reference is cleared only if the dialog is still showing. A dialog already closed by
        // its own buttons keeps its reference until the next tap replaces it.
        if (mPunishSkipDialog != null && mPunishSkipDialog.isShowing()) {
            mPunishSkipDialog.dismissDialog();
            mPunishSkipDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NikoPkStartCountDownEvent event) {
        // Any countdown that is running or still visible is cancelled first, so a new event
        // restarts the countdown instead of overlapping it. An empty asset name stops the current
        // countdown without starting another.
        if (mAnimPkCountDown.isAnimating() || mAnimPkCountDown.getVisibility() == View.VISIBLE) {
            mAnimPkCountDown.cancelAnimation();
        }
        if (!TextUtils.isEmpty(event.mAnimFileAssetName)) {
            // The name is an asset path passed straight to Lottie. The view is made visible before
            // play and hidden again by the end listener set in initViewsAndEvents.
            mAnimPkCountDown.setAnimation(event.mAnimFileAssetName);
            mAnimPkCountDown.setVisibility(View.VISIBLE);
            mAnimPkCountDown.playAnimation();
        }

    }

    private void closePKCountDownAnim() {
        if (mAnimPkCountDown != null) {
            mAnimPkCountDown.cancelAnimation();
        }
    }

    @Override
    public void onAudioPkResultEvent(NoticeAudioPkResult noticeAudioPkResult) {
        // The whole notice is logged and passed to the result dialog as a Serializable under the
        // key "args". This dialog's tag is the simple class name, while the score dialog's tag is
        // the full class name.
        AudioPkLog.info("NoticeAudioPkResult=" + noticeAudioPkResult);
        Bundle bundle = new Bundle();
        bundle.putSerializable("args", noticeAudioPkResult);
        NikoAudioPkResultDialog.newInstance(bundle).show(getFragmentManager(), NikoAudioPkResultDialog.class.getSimpleName());
    }

}
