/*
 * Shows the cross-room PK entry icon as a looping Lottie animation, passes taps on it to the
 * presenter, and opens the punishment-edit or connecting dialog when asked through its view
 * interface. The icon has three states: NORMAL and INVITING each play their own loop, while
 * SHOW_TIPS stops the loop and shows a tip bubble above the icon in the activity's decor view for
 * five seconds before returning to NORMAL. changeState is the single entry point that stops the
 * current loop and starts the next one, and showTips stores the text resource before switching. A
 * soft-keyboard listener hides the whole icon while the keyboard is open, but only when no PK is
 * under way.
 */
package com.dallevex.niko.crossroom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.duowan.ark.util.BitmapUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.presenter.NikoCrossRoomPkIconPresenter;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkIconView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.view.ui.BaseFragment;

import java.io.IOException;
import java.io.InputStream;

public class NikoCrossRoomPkIconFragment extends BaseFragment<INikoCrossRoomPkIconView, NikoCrossRoomPkIconPresenter>
        implements INikoCrossRoomPkIconView {

    /**
     * How long a tip stays up, in milliseconds, before mToastDelayTask removes it.
     */
    private static final int TIME_SHOW_TOAST = 5 * 1000;

    @BindView(R.id.lottie_animation_view)
    NiMoAnimationView mLottieAnimationView;

    /**
     * Starts as NORMAL, so initViewsAndEvents begins with the normal loop.
     */
    private CrossRoomPkIconState mState = CrossRoomPkIconState.NORMAL;
    /**
     * String resource id read when SHOW_TIPS is entered; showTips sets it first.
     */
    private int mResTips;

    /**
     * Lives in the activity's decor view rather than in this fragment's layout, so removeTipsView
     * must detach it explicitly; it is null once a tip has been removed.
     */
    private View mTipsView;
    private NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_cross_room_pk_icon;
    }

    @Override
    protected void initViewsAndEvents() {

        // A tap anywhere on the fragment's root counts as a tap on the icon; the presenter decides
        // what follows.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPkIconClick();
            }
        });

        changeState(mState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Without an activity no keyboard helper is made, and onDetach allows for this with its
        // null check.
        if (getActivity() == null) {
            return;
        }

        mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(getActivity());
        mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(new NikoSoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int value) {
                if (mRootView == null) {
                    return;
                }
                // While the PK status is anything other than PK_NONE, the icon's visibility is
                // left alone whatever the keyboard does.
                if (NikoAnchorPKController.getInstance().getPKStatus() != NikoAnchorPKController.PKStatus.PK_NONE) {
                    return;
                }
                switch (state) {
                    case SHOW:
                        mRootView.setVisibility(View.GONE);
                        break;
                    case HIDDEN:
                        mRootView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the root's visibility follows the hidden flag; the Lottie loop keeps its state.
        if (hidden) {
            mRootView.setVisibility(View.GONE);
        } else {
            mRootView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public NikoCrossRoomPkIconPresenter createPresenter() {
        return new NikoCrossRoomPkIconPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the tip together with its pending timer, so the automatic return to NORMAL does
        // not run for that tip.
        removeTipsView();
    }

    @Override
    public void onDestroyView() {
        // The bound view goes with the view (its binding is cleared there), so the loop stops first.
        cancelAnimation();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(mNikoSoftKeyboardStateHelper != null)
            mNikoSoftKeyboardStateHelper.destroy();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }


    private void startInvitingAnimation() {
        // The inviting loop is drawn at 1.33 times size; startAnimation resets the scale to 1.
        mLottieAnimationView.setScaleX(1.33f);
        mLottieAnimationView.setScaleY(1.33f);
        mLottieAnimationView.setImageAssetsFolder("anim/pkicon/images");
        mLottieAnimationView.setAnimation("anim/pkicon/cross_room_pk_icon_inviting.json");
        mLottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String id = asset.getId();
                // Lottie image "image_0" is replaced by the app's PK icon drawable scaled to 100 ×
                // 100. Every other image is read by its id as a PNG from the assets folder, and
                // null is returned when there is no context or the file cannot be read.
                if(id.equalsIgnoreCase("image_0")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.niko_cross_room_pk_icon);
                    return BitmapUtils.scale(bitmap, 100, 100);
                } else {
                    try {
                        if (getContext() == null) {
                            return null;
                        }
                        AssetManager am = getActivity().getAssets();
                        InputStream is = am.open("anim/pkicon/images/" + id + ".png");
                        try {
                            return BitmapFactory.decodeStream(is);
                        } finally {
                            // Closing in finally releases the stream even when decoding throws.
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        });
        // A repeat count of -1 makes Lottie loop indefinitely, until cancelAnimation stops it.
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
    }

    private void startAnimation() {
        mLottieAnimationView.setScaleX(1f);
        mLottieAnimationView.setScaleY(1f);
        mLottieAnimationView.setImageAssetsFolder("anim/pkicon/images");
        mLottieAnimationView.setAnimation("anim/pkicon/cross_room_pk_icon.json");
        mLottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String id = asset.getId();
                // The normal animation swaps "image_1" rather than "image_0" for the drawable;
                // other images load as in the inviting animation.
                if(id.equalsIgnoreCase("image_1")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.niko_cross_room_pk_icon);
                    return BitmapUtils.scale(bitmap, 100, 100);
                } else {
                    try {
                        if (getContext() == null) {
                            return null;
                        }
                        AssetManager am = getContext().getAssets();
                        InputStream is = am.open("anim/pkicon/images/" + id + ".png");
                        try {
                            return BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        });
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
    }

    private void cancelAnimation() {
        // Only a running animation is cancelled.
        if(mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    @Override
    public void changeState(CrossRoomPkIconState state) {
        this.mState = state;
        // Stops the previous loop. SHOW_TIPS starts none, so the icon stays stopped while the tip
        // shows, until mToastDelayTask removes it.
        cancelAnimation();
        switch (state) {
            case NORMAL:
                startAnimation();
                break;
            case INVITING:
                startInvitingAnimation();
                break;
            case SHOW_TIPS:
                // Any earlier tip and its timer are cleared first, so at most one bubble and one
                // pending timer exist at a time.
                removeTipsView();
                showTipsView(ResourceUtils.getString(mResTips));
                // Posted on the Lottie view because removeTipsView cancels it through that same
                // view.
                mLottieAnimationView.postDelayed(mToastDelayTask, TIME_SHOW_TOAST);
                break;
        }
    }

    @Override
    public void showTips(int resTipsId) {
        this.mResTips = resTipsId;
        changeState(CrossRoomPkIconState.SHOW_TIPS);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    private Runnable mToastDelayTask = new Runnable() {
        @Override
        public void run() {
            // The delayed task may fire after the fragment has been removed; in that case it does
            // nothing.
            if (!isAdded()) {
                return;
            }
            removeTipsView();
            // A tip follows a refused or cancelled invitation, so the icon goes back to its normal
            // loop, unless a newer state has replaced the tip.
            if (mState == CrossRoomPkIconState.SHOW_TIPS) {
                changeState(CrossRoomPkIconState.NORMAL);
            }
        }
    };

    private void removeTipsView() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.removeCallbacks(mToastDelayTask);
        }
        // The field is cleared only after detaching; a tip view that was never attached is kept
        // for reuse.
        if (mTipsView != null && mTipsView.getParent() != null) {
            ((ViewGroup) mTipsView.getParent()).removeView(mTipsView);
            mTipsView = null;
        }
    }

    private void showTipsView(String tips) {
        if (getContext() == null) {
            return;
        }

        // The context is cast to Activity so the bubble can sit in the window's decor view, above
        // the fragment layouts.
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

        if (mTipsView == null) {
            mTipsView = LayoutInflater.from(getContext()).inflate(R.layout.niko_cross_room_pk_icon_tips, decorView, false);
            // Kept invisible until it is positioned, so it never shows at its default place before
            // the move.
            mTipsView.setVisibility(View.INVISIBLE);
        }

        TextView tv = mTipsView.findViewById(R.id.tv_tips);
        tv.setText(tips);

        decorView.addView(mTipsView);
        // Measured sizes and the icon's window position are known only after layout, hence the
        // post. The bubble is centred over the icon and placed above it by its own height plus
        // 5dp; for an icon at x 900 that is 120 px wide and a 300 px bubble, x = 900 + 60 − 150 =
        // 810.
        mTipsView.post(new Runnable() {
            @Override
            public void run() {
                if (mLottieAnimationView == null || mTipsView == null) {
                    return;
                }
                int[] location = new int[2];
                mLottieAnimationView.getLocationInWindow(location);
                mTipsView.setX(location[0] + mLottieAnimationView.getWidth() / 2 - mTipsView.getMeasuredWidth() / 2);
                mTipsView.setY(location[1] - mTipsView.getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.dp5));
                mTipsView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
    }

    public enum CrossRoomPkIconState {
        NORMAL, INVITING, SHOW_TIPS
    }

    @Override
    public void showPunishmentDialog() {
        // The PK click is logged with the tracker before the punishment-edit dialog opens.
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_CLICK);
        showFragmentDialog(NikoPunishmentEditDialog.class, null);
    }

    @Override
    public void showConnectingDialog() {
        showFragmentDialog(NikoPkConnectingDialog.class, null);
    }
}
