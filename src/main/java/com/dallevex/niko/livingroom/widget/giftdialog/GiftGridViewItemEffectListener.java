/*
 * Draws an enlarged copy of the clicked gift cell in an overlay FrameLayout and keeps its count
 * badge up to date. The constructor works out sizes for a four-column grid and subscribes to the
 * shared selected-count value, filtered to this listener's tab, so the badge follows changes made
 * elsewhere. onItemClick restarts the pulsing icon animation. It then either places the effect
 * view over a newly clicked cell or, when the same cell is clicked again, asks the DataProcessor
 * for the next count and publishes it. destroy disposes the subscription, stops the animation and
 * empties the overlay.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.PropsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GiftGridViewItemEffectListener {

    /**
     * Overlay that holds effectView. It may be null, and then onItemClick only plays the
     * animation.
     */
    private final FrameLayout efffectFrameLayout;

    /**
     * Position of the cell the effect view currently covers; deleteSelected sets it to -1 so that
     * the next click counts as a new cell.
     */
    private int mCurrentPosition = -1;
    private final Context mContext;
    private int giftItemWidth;
    private int giftItemHeight;
    private int orginalIconWidth;
    private int orginalIconHeight;
    private int effectIconWidth;
    private int effectIconHeight;

    private View effectView;
    private CompositeDisposable mCompositeDisposable;
    private int mType;
    private DataProcessor mDataProcessor;
    private AnimatorSet mClickScaleAnim;


    public GiftGridViewItemEffectListener(Context context, int type, FrameLayout frameLayout, boolean hideCountBadge) {
        this.efffectFrameLayout = frameLayout;
        mContext = context;
        mType = type;

        // A cell is taken as a square a quarter of the screen wide, to match four columns: on a
        // 1080 px screen both sides are 270 px.
        giftItemHeight = CommonUtil.getScreenWidth(mContext) / 4;
        giftItemWidth = giftItemHeight;

        orginalIconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp40);
        orginalIconHeight = orginalIconWidth;

        // The effect view is 30dp wider than a cell; onItemClick centers it over the cell by
        // shifting it by half that difference.
        effectIconWidth = CommonUtil.getScreenWidth(mContext) / 4 + mContext.getResources().getDimensionPixelSize(R.dimen.dp30);
        effectIconHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp60);

        // One effectView is inflated here and moved from cell to cell rather than created again.
        effectView = LayoutInflater.from(mContext).inflate(R.layout.living_room_gift_effect_item, null);

        TextView tvNum = effectView.findViewById(R.id.tvNum);
        // The count badge is hidden on request; the division fragment asks for that on every tab
        // but the gift tab.
        tvNum.setVisibility(hideCountBadge ? View.GONE : View.VISIBLE);



        // Only counts published while the current gift tab equals mType update this badge.
        // observeOn moves the update to the main thread because it touches a view, and errors are
        // logged rather than thrown.
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedCount()
                .filter(integer -> NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == mType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> setEffectViewNum(integer), throwable -> KLog.error(throwable.getMessage())));

    }

    public void setDataProcessor(DataProcessor dataProcessor) {
        this.mDataProcessor = dataProcessor;
    }



    private void setEffectViewNum(int count) {
        TextView tvNum = effectView.findViewById(R.id.tvNum);
        if (tvNum != null) {
            // The badge reads "x" plus the count, such as x10, and the repeat-click branch of
            // onItemClick reads this text back.
            tvNum.setText("x" + String.valueOf(count));
        }
    }

    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void destroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (mClickScaleAnim != null) {
            mClickScaleAnim.cancel();
            mClickScaleAnim = null;
        }

        // Also resets mCurrentPosition, so a later click places the view over its cell again.
        deleteSelected();
    }



    /**
     * x and y are the cell's left and top offsets in the overlay. Returns true
     * when a new cell is selected, and false when the same cell is clicked again.
     */
    public boolean onItemClick(int x, int y, int position, boolean isAllScreen, String icon, int giftCount) {
        // Every click resets the shared gift view state to STATE_NONE, whether or not the cell
        // changed.
        NikoGiftViewMgr.getInstance().getGiftViewState().setPropertiesValue(NikoGiftViewMgr.STATE_NONE);

        ImageView iconView = (ImageView) effectView.findViewById(R.id.iv_icon);
        // The pivot sits at the horizontal middle and the bottom of a 40dp box, so the 1.4x pulse
        // grows upward and outward from that point.
        iconView.setPivotY(mContext.getResources().getDimensionPixelSize(R.dimen.dp40));
        iconView.setPivotX(mContext.getResources().getDimensionPixelSize(R.dimen.dp40) / 2);
        playClickScaleAnim(iconView);
        if (efffectFrameLayout != null) {
            TextView tvNum = effectView.findViewById(R.id.tvNum);

            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tvNum.getLayoutParams();

            // The column index decides the badge side. The badge moves to the left on column 3 in
            // left-to-right layouts and on column 0 in right-to-left ones, which is the right-edge
            // cell in each. Example: position 7 in LTR gives 7 % 4 = 3, so the badge goes left and
            // top.
            int gravity = LanguageUtil.isRTL() ? 0 : 3;
            if (position % 4 == gravity) {
                flp.gravity = Gravity.LEFT | Gravity.TOP;
            } else {
                flp.gravity = Gravity.RIGHT | Gravity.TOP;
            }

            // A different cell: publish its count, load its icon and move the effect view over it.
            if (position != mCurrentPosition) {
                mCurrentPosition = position;

                // Publishing the count also reaches this listener's own subscription, which writes
                // the same text again when the tab matches.
                NikoGiftViewMgr.getInstance().getGiftSelectedCount().setPropertiesValue(giftCount);
                tvNum.setText("x" + String.valueOf(giftCount));

                // A bitmap already held by GiftEffectResourceMgr is used directly; otherwise the
                // icon is loaded from its URL.
                Bitmap bmp = GiftEffectResourceMgr.getInstance().getResourceBitmap(icon);
                if (bmp != null) {
                    iconView.setImageBitmap(bmp);
                } else {
                    ImageLoadManager.getInstance().with(mContext).url(icon).into(iconView);
                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(effectIconWidth, effectIconHeight);
                lp.gravity = Gravity.START | Gravity.TOP;
                // Places the view 6dp above the cell's top.
                lp.topMargin = y - DensityUtil.dip2px(mContext, 6);
                if (!LanguageUtil.isRTL()) {
                    // Centers the wider view over the cell: with a 270 px cell and a 360 px effect
                    // view, leftMargin = x - 45, so it overhangs by 45 px on each side.
                    lp.leftMargin = x - (effectIconWidth - giftItemWidth) / 2;
                } else {
                    // In RTL the margin is measured from the right edge, so x is converted. With a
                    // 1080 px display, x = 0 gives 1080 - 0 - 360 + 45 = 765, which places the
                    // view from -45 to 315 px, the same span as in LTR.
                    lp.setMarginStart(DensityUtil.getDisplayWidth(mContext) - x - effectIconWidth + (effectIconWidth - giftItemWidth) / 2);

                }

                // effectView is the reused overlay child. Removing all children detaches it,
                // because adding a view that still has a parent throws IllegalStateException.
                if (efffectFrameLayout != null && efffectFrameLayout.getChildCount() > 0) {
                    efffectFrameLayout.removeAllViews();
                }

                efffectFrameLayout.addView(effectView, lp);

                // Turns off child clipping up the ancestor chain so the larger, pulsing view can
                // draw past the overlay's bounds.
                disableClipOnParents(effectView);
                return true;
            } else {
                // The same cell was clicked again. Outside all-screen mode, the DataProcessor
                // turns the current badge text, such as x10, into the next count, which is then
                // shown and stored in both managers.
                if (!isAllScreen && null != mDataProcessor) {
                    giftCount = mDataProcessor.nextNum(position, tvNum.getText().toString().trim());
                    tvNum.setText("x" + giftCount);
                    GiftDataMgr.getInstance().setSelectedGiftCount(giftCount);
                    NikoGiftViewMgr.getInstance().getGiftSelectedCount().setPropertiesValue(giftCount);
                }
                return false;
            }
        }
        // Reached only when there is no overlay, after the animation has started.
        return true;
    }

    private int nextNum(PropsItem item, String currentNum) {
        ArrayList<Integer> list = item.vSelectNum;
        int num = 1;
        int numCount = Integer.valueOf(currentNum.substring(1));
        for (int i = 0; i < list.size(); i++) {
            int current = list.get(i);
            if (current > numCount) {
                num = current;
                break;
            }
        }
        return num;
    }

    public void deleteSelected() {
        if (efffectFrameLayout != null && efffectFrameLayout.getChildCount() > 0) {
            efffectFrameLayout.removeAllViews();
        }
        mCurrentPosition = -1;
    }

    /**
     * Walks from the view up through each View ancestor and sets clipChildren to false on every
     * ViewGroup; the climb stops at the first parent that is not a View.
     */
    private void disableClipOnParents(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        ViewParent parent = v.getParent();
        if (parent instanceof View) {
            disableClipOnParents((View) parent);
        }
    }

    private void playClickScaleAnim(View view) {
        // Each axis goes 1.0 to 1.4 and back, repeating forever; the 1200 ms duration set on the
        // whole set applies to each cycle.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.4f, 1.0f);
        animatorX.setRepeatCount(Animation.INFINITE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.4f, 1.0f);
        animatorY.setRepeatCount(Animation.INFINITE);
        // Cancelling the previous set first keeps a single pulse running on the icon; destroy
        // cancels the last one.
        if (mClickScaleAnim != null) {
            mClickScaleAnim.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        mClickScaleAnim = animatorSet;
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(1200);
        animatorSet.start();
    }

    /**
     * Returns the count that follows currentNum, which is the badge text with its leading "x", for
     * the cell at pos.
     */
    public interface DataProcessor {
        int nextNum(int pos,String currentNum);
    }
}
