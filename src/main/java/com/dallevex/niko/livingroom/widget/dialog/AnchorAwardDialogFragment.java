/*
 * Displays a centered award dialog for one task: a title, an optional row of digit images for the
 * dollar award, a description with highlighted amounts and a single action button. Callers create
 * it with newInstance, attach an OnAwardListener, then call bindDataAndShow, which stores the
 * TaskItem and either shows the dialog or rebinds it when it is already visible. The view tree is
 * built once in onCreateView and reused. onViewCreated switches between a SignTask layout (number
 * row hidden, fixed texts) and a normal award layout filled by bindData. The button passes the
 * task to the listener and dismisses; any other dismissal goes to the listener's onDismiss
 * instead.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.Show.TaskItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.normal_gift.ComboNumberLayout;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.StatusBarUtil;

import java.util.Arrays;

public class AnchorAwardDialogFragment extends FixedDialogFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY_TASK_STATUS = "task_status";
    private LinearLayout mContentLayout;
    private TextView mTitleView;
    private ComboNumberLayout mNumberLayout;
    private TextView mDescView;
    private TextView mActiveButton;
    private TaskItem mTaskData;
    private OnAwardListener mAwardListener;
    /**
     * Raised just before a button-driven dismiss so onDismiss can tell it apart from other
     * dismissals; it is cleared after every dismissal.
     */
    private boolean isDismissByClick;
    /**
     * Read from the arguments in onCreate; it decides whether the number row is built at all.
     */
    private boolean isTaskCompleted;

    /**
     * Only the completion flag goes into the arguments; the task data and listener are held in
     * fields alone.
     */
    public static AnchorAwardDialogFragment newInstance(boolean isTaskCompleted) {
        AnchorAwardDialogFragment f = new AnchorAwardDialogFragment();
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_KEY_TASK_STATUS, isTaskCompleted);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        isTaskCompleted = getArguments().getBoolean(BUNDLE_KEY_TASK_STATUS, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        StatusBarUtil.immersiveStatusBar(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog gets a fixed width of dp278 and is centered on screen.
        lp.width = getResources().getDimensionPixelSize(R.dimen.dp278);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // On later passes the content built earlier is reused; it is detached from its old parent
        // first because a View can have only one parent.
        if (mContentLayout != null) {
            if (mContentLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentLayout.getParent()).removeView(mContentLayout);
            }
            return mContentLayout;
        }
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setBackgroundResource(R.drawable.bg_anchor_living_award);
        mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.dp32);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp24);
        mContentLayout.setPadding(horizontalPadding, topPadding, horizontalPadding, topPadding);
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setLineSpacing(CommonUtil.dp2px(3), 1);
        mTitleView.setMaxLines(2);
        mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp12);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContentLayout.addView(mTitleView, titleParams);
        // The number row is created only when the task was not complete at creation time, so later
        // code checks mNumberLayout for null before each use.
        if (!isTaskCompleted) {
            mNumberLayout = new ComboNumberLayout(getContext());
            mNumberLayout.setLayoutDirection(LinearLayout.HORIZONTAL);
            // Ten digit drawables, listed for digits 0 through 9 in order.
            mNumberLayout.setNumberResList(Arrays.asList(R.drawable.ic_award_0, R.drawable.ic_award_1,
                    R.drawable.ic_award_2, R.drawable.ic_award_3, R.drawable.ic_award_4,
                    R.drawable.ic_award_5, R.drawable.ic_award_6, R.drawable.ic_award_7,
                    R.drawable.ic_award_8, R.drawable.ic_award_9));
            mContentLayout.addView(mNumberLayout, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dp70));
        }
        mDescView = new TextView(getContext());
        // A completed task starts with white 14sp text, otherwise a pink tone at 12sp;
        // onViewCreated may switch between these styles later.
        mDescView.setTextColor(isTaskCompleted ? Color.WHITE : 0xFFFFC4C0);
        mDescView.setGravity(Gravity.CENTER_HORIZONTAL);
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTaskCompleted ? 14 : 12);
        mDescView.setLineSpacing(CommonUtil.dp2px(3), 1);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp6);
        descParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
        mContentLayout.addView(mDescView, descParams);
        mActiveButton = new TextView(getContext());
        mActiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mActiveButton.setTextColor(0xFF582F25);
        mActiveButton.setBackgroundResource(R.drawable.bg_living_award_button);
        mActiveButton.setOnClickListener(this);
        mContentLayout.addView(mActiveButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return mContentLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A SignTask gets a fixed title with the range "1-8", the sign button text and fixed
        // content. The number row is hidden only if it is currently visible, and the description
        // then takes the white 14sp style with a dp16 bottom padding.
        if (mTaskData instanceof SignTask) {
            if (mTitleView != null) {
                mTitleView.setText(getResources().getString(R.string.living_anchor_award_completed, "1-8"));
            }
            if (mNumberLayout != null && mNumberLayout.getVisibility() == View.VISIBLE) {
                mNumberLayout.setVisibility(View.GONE);
                if (mDescView != null) {
                    mDescView.setTextColor(getResources().getColor(R.color.white));
                    mDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mDescView.setPaddingRelative(mDescView.getPaddingStart(), mDescView.getPaddingTop(),
                            mDescView.getPaddingEnd(), getResources().getDimensionPixelSize(R.dimen.dp16)
                    );
                }
            }
            if (mDescView != null) {
                mDescView.setText(R.string.living_anchor_award_completed_content);
            }
            if (mActiveButton != null) {
                mActiveButton.setText(R.string.living_anchor_award_sign);
            }
        } else {
            // Any other task first restores the number row and the pink 12sp description if a
            // prior SignTask hid them. bindData reads mTaskData without a null check, so a task
            // must be set before this view is created; bindDataAndShow sets it before show.
            if (mNumberLayout != null && mNumberLayout.getVisibility() != View.VISIBLE) {
                mNumberLayout.setVisibility(View.VISIBLE);
                if (mDescView != null) {
                    mDescView.setTextColor(0xFFFFC4C0);
                    mDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mDescView.setPaddingRelative(mDescView.getPaddingStart(), mDescView.getPaddingTop(),
                            mDescView.getPaddingEnd(), 0);
                }
            }
            bindData();
        }
    }

    public void setOnAwardListener(OnAwardListener awardListener) {
        this.mAwardListener = awardListener;
    }

    /**
     * Runs on every rebind: the last child is removed before setNumber and the dollar prefix
     * drawable is added after it. It does nothing when the dialog was created for a completed
     * task, since the number row is then null.
     */
    private void setAwardNumber(int number) {
        if (mNumberLayout != null) {
            if (mNumberLayout.getChildCount() > 0) {
                mNumberLayout.removeViewAt(mNumberLayout.getChildCount() - 1);
            }
            mNumberLayout.setNumber(number);
            mNumberLayout.appPrefix(R.drawable.ic_award_dollar);
        }
    }

    private void bindData() {
        if (mTitleView != null) {
            // The title has two lines, the completed-level message carrying iGrade and then the
            // award title, which fits the two-line limit set on mTitleView.
            StringBuilder builder = new StringBuilder();
            builder.append(getResources().getString(R.string.living_anchor_award_completed, String.valueOf(mTaskData.iGrade)))
                    .append("\n").append(getResources().getString(R.string.living_anchor_award_title));
            mTitleView.setText(builder.toString());
        }

        setAwardNumber(mTaskData.iAwardDollar);
        if (mDescView != null) {
            SpannableString s = new SpannableString(getResources().getString(R.string.living_anchor_award_content, String.valueOf(mTaskData.iCoinAward)
                    , String.valueOf(mTaskData.iAwardDollar) + ""));
            // Each amount is found by indexOf, meaning its first occurrence in the formatted text,
            // and is coloured and bolded; an amount that is not found (index -1) is skipped. For
            // example, a coin award of 50 found at index 4 is styled over 4 to 6.
            int coinStart = s.toString().indexOf(String.valueOf(mTaskData.iCoinAward));
            int coinEnd = coinStart + String.valueOf(mTaskData.iCoinAward).length();
            if (coinStart >= 0) {
                s.setSpan(new ForegroundColorSpan(0xFFFFE99F), coinStart, coinEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), coinStart, coinEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            int dollarStart = s.toString().indexOf(String.valueOf(mTaskData.iAwardDollar));
            if (dollarStart >= 0) {
                // The dollar span is one character longer than the number; for example, 12 found
                // at index 20 is styled over 20 to 23.
                int dollarEnd = dollarStart + 1 + String.valueOf(mTaskData.iAwardDollar).length();
                s.setSpan(new ForegroundColorSpan(0xFFFFE99F), dollarStart, dollarEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), dollarStart, dollarEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mDescView.setText(s);
        }
        if (mActiveButton != null) {
            mActiveButton.setText(R.string.living_anchor_award_detail);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless both task data and a listener are set. The flag is raised before
        // dismiss so that onDismiss skips the listener's own onDismiss callback.
        if (mTaskData != null) {
            if (mAwardListener != null) {
                mAwardListener.onOkButtonClick(mTaskData);
                isDismissByClick = true;
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener's onDismiss fires only for dismissals not caused by the button; the flag is
        // then cleared for the next showing.
        if (!isDismissByClick) {
            if (mAwardListener != null) {
                mAwardListener.onDismiss(dialog);
            }
        }
        isDismissByClick = false;

    }

    // returns false if data is null
    public boolean bindDataAndShow(TaskItem data, FragmentManager fragmentManager) {
        if (data == null) {
            return false;
        }
        mTaskData = data;
        // Logs the grade of every task passed in.
        KLog.info("on award level completed, level" + mTaskData.iGrade);
        // When already showing, the views are bound again to the new mTaskData.
        if (isAdded() && isVisible()) {
            onViewCreated(mContentLayout, null);
            return true;
        }
        // Otherwise the dialog is shown with the class name as its tag, and onViewCreated then
        // binds the stored task.
        show(fragmentManager, getClass().getName());
        return true;
    }

    /**
     * Extends OnDismissListener so one object receives both the button click and every other
     * dismissal.
     */
    public interface OnAwardListener extends DialogInterface.OnDismissListener {
        void onOkButtonClick(TaskItem data);
    }

    /**
     * onViewCreated checks instanceof SignTask to choose the sign layout; the constructor sets the
     * grade to 99.
     */
    public static class SignTask extends TaskItem {
        public SignTask() {
            setIGrade(99);
        }
    }
}
