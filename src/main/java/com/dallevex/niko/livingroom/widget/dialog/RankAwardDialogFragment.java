/*
 * Shows a centred card announcing a ranking award, built entirely in code: a header image and
 * congratulation text above a white card with a description and the award amount, plus a bottom
 * decoration and an OK button. The description is formatted from the notice's date, position and
 * award value, using the daily text when the rank type is 1 and the weekly text for any other
 * type. Pressing OK passes the notice to the listener and dismisses with a flag set, and onDismiss
 * reports that flag so the listener can tell a button close from any other close. The view tree is
 * built once and kept in mRootLayout, then reused on later view creation.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.Show.NrAnchorAwardNotice;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.StatusBarUtil;

/**
 * 主播日榜周榜排名礼物Dialog
 */
public class RankAwardDialogFragment extends FixedDialogFragment implements View.OnClickListener {

    /**
     * Rank type value that selects the daily wording; any other value in the notice uses the
     * weekly wording.
     */
    private static final int TYPE_DYAILIY_RANK = 1;

    private OnAwardListener mAwardListener;
    private LinearLayout mContentLayout;
    private TextView mDescView;
    private TextView mAwardTextView;
    private TextView mActiveButton;
    private FrameLayout mRootLayout;
    /**
     * Set just before a dismiss caused by the OK button and cleared after onDismiss reports it, so
     * other dismissals report false.
     */
    private boolean isDismissByClick;

    /**
     * Read by bindData and onClick; bindData dereferences it without a check, so it must be
     * non-null when the view is created.
     */
    private NrAnchorAwardNotice mAwardNotice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    public static RankAwardDialogFragment newInstance() {
        final RankAwardDialogFragment fragment = new RankAwardDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean bindDataAndShow(NrAnchorAwardNotice awardNotice, FragmentManager fm) {
        return true;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window is configured on every view creation, fixing the width at 278dp and centring
        // it, before the cached view is possibly reused.
        StatusBarUtil.immersiveStatusBar(window);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp278);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // A cached root from an earlier view creation may still be attached to its old parent; it
        // is detached first, because a view with a parent cannot be added to a new one.
        if (mRootLayout != null) {
            if (mRootLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootLayout.getParent()).removeView(mRootLayout);
            }
            return mRootLayout;
        }

        mRootLayout = new FrameLayout(getContext());
        // 中间内容区域
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setBackgroundResource(R.drawable.niko_bg_white_radius12);
        mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int top32 = getResources().getDimensionPixelSize(R.dimen.dp32);
        int side24 = getResources().getDimensionPixelSize(R.dimen.dp24);
        mContentLayout.setPadding(side24, top32, side24, top32);
        // 内容文案
        mDescView = new TextView(getContext());
        mDescView.setTextColor(0xFF4A4A4A);
        mDescView.setGravity(Gravity.CENTER_HORIZONTAL);
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDescView.setLineSpacing(CommonUtil.dp2px(3.0f), 1.0f);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp6);
        mContentLayout.addView(mDescView, descParams);
        // 礼券数额
        mAwardTextView = new TextView(getContext());
        mAwardTextView.setTextColor(0xFFFFBE49);
        mAwardTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mAwardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mAwardTextView.setMaxLines(1);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
        mContentLayout.addView(mAwardTextView, textParams);
        // 主内容区域布局
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The card starts 76dp down while the 96dp header image sits at the top, so the image
        // overlaps the top 20dp of the card.
        contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp76);
        // The 46dp bottom margin leaves room for the button area; the 78dp decoration drawn at the
        // bottom overlaps the card's lower 32dp.
        contentParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp46);
        mRootLayout.addView(mContentLayout, contentParams);
        // 顶部图片
        ImageView bgImage = new ImageView(getContext());
        bgImage.setImageResource(R.drawable.icon_rank_award_bg);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp230)
                , getResources().getDimensionPixelSize(R.dimen.dp96), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // FrameLayout draws later children on top, so the header image, congratulation text,
        // decoration and button all appear over the card added before them.
        mRootLayout.addView(bgImage, bgParams);
        // 祝贺文案
        TextView congrats = new TextView(getContext());
        congrats.setText(R.string.rank_congrats);
        congrats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        congrats.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams congratsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // At 54dp from the top the congratulation text lies inside the 96dp header image.
        congratsParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp54);
        mRootLayout.addView(congrats, congratsParams);
        //底部装饰图片
        View bottomView = new View(getContext());
        bottomView.setBackgroundResource(R.drawable.bg_rank_bottom_bg);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp78), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mRootLayout.addView(bottomView, bottomParams);
        // 按钮
        mActiveButton = new TextView(getContext());
        mActiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mActiveButton.setTextColor(0xFFFFFFFF);
        mActiveButton.setBackgroundResource(R.drawable.bg_rank_award_button);
        mActiveButton.setOnClickListener(this);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        buttonParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp20);
        mRootLayout.addView(mActiveButton, buttonParams);

        return mRootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    public void setOnAwardListener(OnAwardListener mAwardListener) {
        this.mAwardListener = mAwardListener;
    }

    private void bindData() {
        // The amount is the number followed by the unit string, for example 100 followed by that
        // text.
        mAwardTextView.setText(mAwardNotice.iAwardValue + getResources().getString(R.string.gemstore_text));
        //设置结算提示语
        if (mDescView != null) {
            String content;
            if (mAwardNotice.iRankType == TYPE_DYAILIY_RANK) {
                // The date argument is month and day joined by a dash without padding, for example
                // month 5 and day 3 give "5-3"; the position and award value follow as strings in
                // that order.
                content = String.format(ResourceUtils.getString(R.string.daily_rank_award_content), mAwardNotice.iMonth + "-" + mAwardNotice.iDay,
                        String.valueOf(mAwardNotice.iPos), String.valueOf(mAwardNotice.iAwardValue));
            } else {
                content = String.format(ResourceUtils.getString(R.string.weekly_rank_award_dialog), mAwardNotice.iMonth + "-" + mAwardNotice.iDay,
                        String.valueOf(mAwardNotice.iPos), String.valueOf(mAwardNotice.iAwardValue));
            }
            SpannableString background = new SpannableString(content);
            mDescView.setText(background);
        }

        //按钮文本
        if (mActiveButton != null) {
            mActiveButton.setText(R.string.ok);
        }
    }

    @Override
    public void onClick(View v) {
        // The click does nothing, and the dialog stays open, unless both the notice and the
        // listener are set.
        if (mAwardNotice != null && mAwardListener != null) {
            mAwardListener.onOkButtonClick(mAwardNotice);
            // The flag is set before dismiss so that onDismiss, called during the dismissal,
            // reports it as true.
            isDismissByClick = true;
            dismiss();
        }
    }

    public interface OnAwardListener {
        void onOkButtonClick(NrAnchorAwardNotice awardNotice);

        void onDismiss(boolean isOkClick);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mAwardListener != null) {
            mAwardListener.onDismiss(isDismissByClick);
            // Clearing the flag after reporting means a later dismissal of the same reused
            // fragment reports false unless OK is pressed again.
            isDismissByClick = false;
        }
    }

}
